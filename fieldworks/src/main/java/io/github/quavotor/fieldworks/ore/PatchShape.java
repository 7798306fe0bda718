package io.github.quavotor.fieldworks.ore;

import java.util.Arrays;

/**
 * The columns a patch covers: a disc around its centre whose edge the noise moves in and out, kept to land. The columns
 * are a bit mask over the square of side {@code 2 * reach + 1} around the centre.
 */
public final class PatchShape {

    private final int centreX;
    private final int centreZ;
    private final int reach;
    private final long[] mask;

    private PatchShape(int centreX, int centreZ, int reach, long[] mask) {
        this.centreX = centreX;
        this.centreZ = centreZ;
        this.reach = reach;
        this.mask = mask;
    }

    /** Whether a column is land a patch may cover. */
    @FunctionalInterface
    public interface Land {
        boolean at(int x, int z);
    }

    /** A smooth noise in about [-1, 1], sampled at scaled column coordinates. */
    @FunctionalInterface
    public interface Noise {
        double sample(double x, double z);
    }

    /** The shape a patch of this law and size factor takes at the column, on the given land. */
    public static PatchShape of(PatchLaw law, double sizeFactor, int x, int z, Noise noise, Land land) {
        int reach = reachOf(law, sizeFactor, x, z);
        // Zero reach means no patch here, so the radius is zero too and nothing is covered.
        double radius = reach > 0 ? law.radius(sizeFactor, law.distance(x, z)) : 0;
        double scale = law.noiseScale();
        long[] mask = new long[words(reach)];
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                // The noise is read at absolute columns, so the edge does not depend on where the
                // centre fell.
                double edge = radius * (1 + law.wobble() * noise.sample((x + dx) * scale, (z + dz) * scale));
                if (Math.hypot(dx, dz) < edge && land.at(x + dx, z + dz)) {
                    int i = index(reach, dx, dz);
                    // A long shifts by the low six bits of i, which is bit i % 64 of word i / 64.
                    mask[i >> 6] |= 1L << i;
                }
            }
        }
        return new PatchShape(x, z, reach, mask);
    }

    /** A shape saved as its reach and column mask; a short mask leaves the missing columns uncovered. */
    public static PatchShape of(int centreX, int centreZ, int reach, long[] columns) {
        return new PatchShape(centreX, centreZ, reach, Arrays.copyOf(columns, words(reach)));
    }

    /**
     * How far from the centre a patch of this law and size factor may cover: zero where the law does not generate, and
     * never more than {@link Clearance#MAX_REACH}.
     */
    public static int reachOf(PatchLaw law, double sizeFactor, int x, int z) {
        double distance = law.distance(x, z);
        if (!law.generatesAt(distance)) {
            return 0;
        }
        // The noise moves the edge out by at most the wobble share of the radius.
        int reach = (int) Math.ceil(law.radius(sizeFactor, distance) * (1 + law.wobble()));
        return Math.min(reach, Clearance.MAX_REACH);
    }

    public int reach() {
        return reach;
    }

    public int centreX() {
        return centreX;
    }

    public int centreZ() {
        return centreZ;
    }

    /** Whether the shape covers the absolute column. */
    public boolean contains(int x, int z) {
        int dx = x - centreX;
        int dz = z - centreZ;
        if (Math.abs(dx) > reach || Math.abs(dz) > reach) {
            return false;
        }
        int i = index(reach, dx, dz);
        return (mask[i >> 6] & 1L << i) != 0;
    }

    /** The covered columns as saved: bit {@code (dx + reach) * side + dz + reach}, 64 to a word. */
    public long[] mask() {
        return mask.clone();
    }

    /** The number of covered columns, one ore block each. */
    public int blockCount() {
        int count = 0;
        for (long word : mask) {
            count += Long.bitCount(word);
        }
        return count;
    }

    /** Whether the shape covers no column, so no patch starts. */
    public boolean isEmpty() {
        return blockCount() == 0;
    }

    private static int index(int reach, int dx, int dz) {
        return (dx + reach) * (2 * reach + 1) + dz + reach;
    }

    private static int words(int reach) {
        int side = 2 * reach + 1;
        return (side * side + 63) >> 6;
    }
}
