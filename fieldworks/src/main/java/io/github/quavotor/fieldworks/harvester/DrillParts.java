/*
 * Builds the model boxes for a three-by-three grid of drill columns hanging under a harvester.
 * Each of the nine columns has a depth, and every column with depth at least 1 gets a body and bit
 * at its head cell plus four legs in each cell between. Column indices map to x and z cell offsets
 * of -1..1, and box bounds are fractions of a block built from sixteenths.
 */
package io.github.quavotor.fieldworks.harvester;

import java.util.ArrayList;
import java.util.List;

public final class DrillParts {

    private static final double PX = 1.0 / 16.0;
    public static final int COLUMNS = 9;
    public static final int UNDER = 1;

    public enum Kind { BODY, BIT, LEG }

    public record Box(Kind kind, int dx, int dy, int dz,
                      double x0, double y0, double z0, double x1, double y1, double z1) {}

    private DrillParts() {}

    /**
     * Row-major over x: column 0 gives dx -1, dz -1; column 4 gives 0, 0; column 8 gives 1, 1.
     */
    public static int dx(int column) {
        return column / 3 - 1;
    }

    public static int dz(int column) {
        return column % 3 - 1;
    }

    /**
     * True from depth 2 on, since depth 1 puts the head at the harvester's own level.
     */
    public static boolean placesHead(int depth) {
        return depth > UNDER;
    }

    public static int headBelow(int depth) {
        return depth - UNDER;
    }

    /**
     * Rejects any array not exactly nine long; a column whose depth is below 1 simply adds no
     * boxes.
     */
    public static List<Box> of(int[] depth) {
        if (depth.length != COLUMNS) {
            throw new IllegalArgumentException("a Harvester has " + COLUMNS + " columns, got " + depth.length);
        }
        List<Box> boxes = new ArrayList<>();
        for (int column = 0; column < COLUMNS; column++) {
            column(boxes, dx(column), dz(column), depth[column]);
        }
        return boxes;
    }

    private static void column(List<Box> boxes, int dx, int dz, int depth) {
        if (depth < 1) {
            return;
        }
        // Head cell offset: depth 1 gives 0, depth 3 gives -2, which leaves a leg cell at -1.
        int head = -headBelow(depth);

        double bodyLow = 0.375;
        // Body spans 3/16 to 13/16 across and sits from 6/16 up to the top of the head cell.
        boxes.add(new Box(Kind.BODY, dx, head, dz, 3 * PX, bodyLow, 3 * PX, 13 * PX, 1, 13 * PX));

        // 5.5/16 and 10.5/16, so the bit is 5/16 wide, centred, and fills the gap under the body.
        double bitMin = 0.34375;
        double bitMax = 0.65625;
        boxes.add(new Box(Kind.BIT, dx, head, dz, bitMin, 0, bitMin, bitMax, bodyLow, bitMax));

        // four legs in every cell between the harvester and the head
        for (int y = -UNDER; y > head; y--) {
            for (double x : new double[] { 3.5 * PX, 10.5 * PX }) {
                for (double z : new double[] { 3.5 * PX, 10.5 * PX }) {
                    // Legs are 2/16 square at 3.5 and 10.5 sixteenths, so all four stand inside
                    // the body's footprint.
                    boxes.add(new Box(Kind.LEG, dx, y, dz, x, 0, z, x + 2 * PX, 1, z + 2 * PX));
                }
            }
        }
    }
}
