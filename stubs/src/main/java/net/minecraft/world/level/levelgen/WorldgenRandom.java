// Stand-in for Minecraft's WorldgenRandom: a random source reseeded per chunk for structure starts (own seed mixing).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends LegacyRandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        super(0L);
        this.randomSource = randomSource;
    }

    /** Seeds from the world seed and the chunk, so a chunk's start draws the same numbers every time. */
    public void setLargeFeatureSeed(long seed, int chunkX, int chunkZ) {
        setSeed(seed ^ (chunkX * 0x5DEECE66DL + 0xB) * 0x9E3779B97F4A7C15L ^ chunkZ * 0xC2B2AE3D27D4EB4FL);
    }

    @Override
    public void setSeed(long seed) {
        // The super constructor seeds before the wrapped source is set.
        if (randomSource != null) {
            randomSource.setSeed(seed);
        }
    }

    @Override
    public long nextLong() {
        return randomSource.nextLong();
    }
}
