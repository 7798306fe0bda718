// Stand-in for Minecraft's StructureSet: structures placed together by one placement (JSON under worldgen/structure_set).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import standin.RegistryContext;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    /** A structure named by id, resolved against the structures loaded before the sets. */
    private static final Codec<Holder<Structure>> STRUCTURE = Identifier.CODEC.comapFlatMap(id -> {
        // Only an id is read here, looked up among already loaded structures; Minecraft's
        // structure field also accepts an inline definition.
        Registry<Structure> structures = RegistryContext.registry(Registries.STRUCTURE);
        return structures == null ? DataResult.error(() -> "No structures loaded")
                : structures.get(id).<DataResult<Holder<Structure>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown structure " + id));
    }, holder -> holder.unwrapKey().orElseThrow().identifier());

    public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement))
            .apply(instance, StructureSet::new));

    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
        /**
         * Any int passes as weight here, zero and negatives included; Minecraft requires a
         * positive weight.
         */
        public static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                STRUCTURE.fieldOf("structure").forGetter(StructureSelectionEntry::structure),
                Codec.INT.fieldOf("weight").forGetter(StructureSelectionEntry::weight))
                .apply(instance, StructureSelectionEntry::new));
    }
}
