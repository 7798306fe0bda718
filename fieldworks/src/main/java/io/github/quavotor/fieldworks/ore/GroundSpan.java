package io.github.quavotor.fieldworks.ore;

/**
 * Whether the ground under a patch is flat enough: no two covered columns within two blocks of each other may differ in height by
 * more than {@link #MAX}.
 */
public final class GroundSpan {

    /**
     * The largest height step allowed between nearby columns of a patch.
     */
    public static final int MAX = 3;

    /** How far apart two columns may be and still be compared. */
    private static final int ACROSS = 2;

    private GroundSpan() {
    }

    @FunctionalInterface
    public interface Height {
        int at(int x, int z);
    }

    /**
     * Whether the ground under every column of the shape stays within {@link #MAX} of its nearby columns.
     */
    public static boolean workable(PatchShape shape, Height ground) {
        int reach = shape.reach();
        // This is the shape's bounding square. Example: reach 3 gives a 7 by 7 grid of 49 cells.
        int side = 2 * reach + 1;
        int[] heights = new int[side * side];
        boolean[] covered = new boolean[side * side];
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                int x = shape.centreX() + dx;
                int z = shape.centreZ() + dz;
                // Columns outside the shape are never read from the ground and never compared.
                if (!shape.contains(x, z)) {
                    continue;
                }
                // The row comes from dx and the column from dz, each shifted so it starts at 0.
                int i = (dx + reach) * side + dz + reach;
                covered[i] = true;
                heights[i] = ground.at(x, z);
            }
        }
        for (int i = 0; i < side; i++) {
            for (int j = 0; j < side; j++) {
                if (!covered[i * side + j]) {
                    continue;
                }
                int height = heights[i * side + j];
                // Covered cells up to ACROSS away on both axes are compared, diagonals included.
                // Only the current row and later rows are visited.
                for (int di = 0; di <= ACROSS && i + di < side; di++) {
                    for (int dj = -ACROSS; dj <= ACROSS; dj++) {
                        int oj = j + dj;
                        // Each pair is looked at once.
                        if (di == 0 && dj <= 0) {
                            continue;
                        }
                        if (oj < 0 || oj >= side || !covered[(i + di) * side + oj]) {
                            continue;
                        }
                        // Example: heights 64 and 68 fail the check, while 64 and 67 pass.
                        if (Math.abs(heights[(i + di) * side + oj] - height) > MAX) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
