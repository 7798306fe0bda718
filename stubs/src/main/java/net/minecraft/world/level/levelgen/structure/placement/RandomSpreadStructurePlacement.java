// Stand-in for Minecraft's RandomSpreadStructurePlacement: one start chunk per spacing-square region (own hash).
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    /**
     * This codec reads only spacing, separation and salt. Minecraft's codec also has spread type,
     * frequency, frequency reduction, exclusion zone and locate offset fields.
     */
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.<RandomSpreadStructurePlacement>mapCodec(
            instance -> instance.group(
                    Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
                    Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
                    Codec.INT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt))
            .apply(instance, RandomSpreadStructurePlacement::new))
            .flatXmap(RandomSpreadStructurePlacement::check, RandomSpreadStructurePlacement::check);

    private final int spacing;
    private final int separation;
    private final int salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    private static DataResult<RandomSpreadStructurePlacement> check(RandomSpreadStructurePlacement placement) {
        return placement.spacing > placement.separation && placement.separation >= 0
                ? DataResult.success(placement)
                : DataResult.error(() -> "Spacing has to be larger than separation");
    }

    public int spacing() {
        return spacing;
    }

    public int separation() {
        return separation;
    }

    public int salt() {
        return salt;
    }

    /**
     * The one chunk of the chunk's region (a square of spacing chunks) that may hold a start: offset from the region's
     * corner by a hash of the seed, the salt and the region, at most spacing - separation - 1 on each axis.
     */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        LegacyRandomSource random = new LegacyRandomSource(
                seed ^ salt * 0x9E3779B97F4A7C15L ^ regionX * 0xC2B2AE3D27D4EB4FL ^ regionZ * 0x165667B19E3779F9L);
        int range = spacing - separation;
        return new ChunkPos(regionX * spacing + random.nextInt(range), regionZ * spacing + random.nextInt(range));
    }

    /**
     * Minecraft's placement also applies frequency reduction and exclusion zones before accepting
     * a chunk. This stub only compares the chunk with the potential start chunk.
     */
    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos potential = getPotentialStructureChunk(state.getLevelSeed(), chunkX, chunkZ);
        return potential.x() == chunkX && potential.z() == chunkZ;
    }

    @Override
    public StructurePlacementType<?> type() {
        return StructurePlacementType.RANDOM_SPREAD;
    }
}
