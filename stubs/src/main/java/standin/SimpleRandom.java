// The stand-in's RandomSource: a splitmix64 sequence, deterministic for its seed.
package standin;

import net.minecraft.util.RandomSource;

public final class SimpleRandom implements RandomSource {
    private long state;

    public SimpleRandom(long seed) {
        state = seed;
    }

    @Override
    public RandomSource fork() {
        return new SimpleRandom(nextLong());
    }

    @Override
    public void setSeed(long seed) {
        state = seed;
    }

    @Override
    public long nextLong() {
        long z = state += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
