// Stand-in for Minecraft's NoiseBasedChunkGenerator: the overworld and nether generator over the stand-in's own terrain.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

import standin.worldgen.Terrain;

public final class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Terrain terrain;

    /** Stand-in constructor: the real one takes noise settings, here a {@link Terrain}. */
    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Terrain terrain) {
        super(biomeSource);
        this.terrain = terrain;
    }

    @Override
    public int getMinY() {
        return terrain.minY();
    }

    @Override
    public int getGenDepth() {
        return terrain.genDepth();
    }

    @Override
    protected void fillColumn(RandomState randomState, int x, int z, BlockState[] column) {
        terrain.fill(randomState, x, z, column);
    }
}
