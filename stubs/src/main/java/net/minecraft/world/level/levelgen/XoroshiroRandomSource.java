// Stand-in for Minecraft's XoroshiroRandomSource: xoroshiro128++ seeded through splitmix64.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class XoroshiroRandomSource implements RandomSource {
    private long lo;
    private long hi;

    public XoroshiroRandomSource(long seed) {
        setSeed(seed);
    }

    @Override
    public void setSeed(long seed) {
        LegacyRandomSource mixer = new LegacyRandomSource(seed);
        lo = mixer.nextLong();
        hi = mixer.nextLong();
    }

    @Override
    public long nextLong() {
        long s0 = lo;
        long s1 = hi;
        long result = Long.rotateLeft(s0 + s1, 17) + s0;
        s1 ^= s0;
        lo = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
        hi = Long.rotateLeft(s1, 28);
        return result;
    }

    /** Sources named by id, each seeded from one draw of this source and a hash of the id. */
    public PositionalRandomFactory forkPositional() {
        long seed = nextLong();
        return id -> new XoroshiroRandomSource(seed ^ hash(id.toString()));
    }

    /** A 64-bit FNV-1a hash of the text. */
    private static long hash(String text) {
        long hash = 0xCBF29CE484222325L;
        for (int i = 0; i < text.length(); i++) {
            hash = (hash ^ text.charAt(i)) * 0x100000001B3L;
        }
        return hash;
    }
}
