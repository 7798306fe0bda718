// Stand-in for Minecraft's RandomSource: a seedable random; the derived draws default to nextLong().
package net.minecraft.util;

public interface RandomSource {
    void setSeed(long seed);

    long nextLong();

    /** Uniform in [0, bound). */
    default int nextInt(int bound) {
        return (int) (((nextLong() >>> 32) * bound) >>> 32);
    }

    default double nextDouble() {
        return (nextLong() >>> 11) * 0x1.0p-53;
    }
}
