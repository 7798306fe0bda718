// Stand-in for Minecraft's StructurePlacement: decides which chunks may hold a structure set's starts.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    public static final Codec<StructurePlacement> CODEC = Codec.lazyInitialized(() -> {
        // Registers the vanilla placement types before the first lookup.
        StructurePlacementType.RANDOM_SPREAD.codec();
        return BuiltInRegistries.STRUCTURE_PLACEMENT.byNameCodec()
                .dispatch(StructurePlacement::type, StructurePlacementType::codec);
    });

    /** Whether a start of the set may stand in this chunk. */
    public abstract boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    public abstract StructurePlacementType<?> type();
}
