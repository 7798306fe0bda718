package io.github.quavotor.fieldworks.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.quavotor.fieldworks.config.FieldworksConfig;
import io.github.quavotor.fieldworks.oil.OilCorpus;
import io.github.quavotor.fieldworks.oil.OilField;
import io.github.quavotor.fieldworks.oil.WellYield;
import io.github.quavotor.fieldworks.ore.PatchLaw;
import io.github.quavotor.fieldworks.ore.PatchShape;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The structure that decides where an oil field starts and lays out its wells: the field's oil, from the oil law at
 * its distance, is split into wells of about a normal well's amount, scattered on land within the field's reach.
 */
public final class OilFieldStructure extends Structure {
    public static final MapCodec<OilFieldStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(settingsCodec(instance))
            .apply(instance, OilFieldStructure::new));

    public OilFieldStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        if (!FieldworksConfig.generatesOilFields()) {
            return Optional.empty();
        }
        ChunkPos chunk = context.chunkPos();
        // The field is centred on the chunk's middle block, as StartClearance assumes.
        int x = chunk.getMiddleBlockX();
        int z = chunk.getMiddleBlockZ();
        PatchLaw law = OilCorpus.get().law();
        double distance = law.distance(x, z);
        if (!law.generatesAt(distance)) {
            return Optional.empty();
        }
        double sizeFactor = law.sizeFactor(context.random().nextDouble());
        // Peers see an oil field at its full-size reach, so it is checked at that reach too; it also bounds the wells.
        int reach = PatchShape.reachOf(law, 1.0, x, z);
        if (!StartClearance.stays(context, StartClearance.OIL, x, z, reach)) {
            return Optional.empty();
        }
        int y = context.chunkGenerator().getFirstOccupiedHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        List<OilField.Well> wells = wells(context, law.total(sizeFactor, distance),
                PatchShape.reachOf(law, sizeFactor, x, z), x, y, z);
        if (wells.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new Structure.GenerationStub(new BlockPos(x, y, z),
                builder -> builder.addPiece(new OilFieldPiece(x, z, reach, wells, context.heightAccessor()))));
    }

    /**
     * The field's oil split into wells of about a normal well's amount, each at a random column within the spread;
     * a well falling off land or onto another well's column is dropped with its oil.
     */
    private static List<OilField.Well> wells(Structure.GenerationContext context, long total, int spread,
                                             int x, int y, int z) {
        // Example: 600,000 of oil makes two wells of 300,000; any field has at least one well.
        int count = (int) Math.max(1, Math.round((double) total / WellYield.fromCorpus().normal()));
        long amount = total / count;
        PatchShape.Land land = PatchDiscStructure.land(context, y);
        WorldgenRandom random = context.random();
        Set<Long> taken = new HashSet<>();
        List<OilField.Well> wells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The square root spreads the wells evenly over the disc instead of crowding the centre.
            double angle = random.nextDouble() * 2 * Math.PI;
            double radius = spread * Math.sqrt(random.nextDouble());
            int wellX = x + (int) Math.round(radius * Math.cos(angle));
            int wellZ = z + (int) Math.round(radius * Math.sin(angle));
            if (land.at(wellX, wellZ) && taken.add(ChunkPos.pack(wellX, wellZ))) {
                wells.add(new OilField.Well(wellX, wellZ, amount));
            }
        }
        return wells;
    }

    @Override
    public StructureType<?> type() {
        return FieldworksWorldgen.OIL_FIELD.get();
    }
}
