// Stand-in for Minecraft's RandomSource: a seedable random; the derived draws default to nextLong().
package net.minecraft.util;

import standin.SimpleRandom;

public interface RandomSource {
    /** A deterministic source of the stand-in's own (splitmix64) algorithm. */
    static RandomSource create(long seed) {
        return new SimpleRandom(seed);
    }

    RandomSource fork();

    void setSeed(long seed);

    long nextLong();

    default int nextInt() {
        return (int) (nextLong() >>> 32);
    }

    /** Uniform in [0, bound). */
    default int nextInt(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("Bound must be positive");
        }
        return (int) (((nextLong() >>> 32) * bound) >>> 32);
    }

    default double nextDouble() {
        return (nextLong() >>> 11) * 0x1.0p-53;
    }

    default float nextFloat() {
        return (nextLong() >>> 40) * 0x1.0p-24F;
    }

    default boolean nextBoolean() {
        return nextLong() < 0;
    }
}
