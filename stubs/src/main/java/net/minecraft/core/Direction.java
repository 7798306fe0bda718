// Stand-in for Minecraft's Direction: the six block faces with their steps, axes and horizontal rotation.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(Axis.Y, 0, -1, 0, -1),
    UP(Axis.Y, 0, 1, 0, -1),
    NORTH(Axis.Z, 0, 0, -1, 2),
    SOUTH(Axis.Z, 0, 0, 1, 0),
    WEST(Axis.X, -1, 0, 0, 1),
    EAST(Axis.X, 1, 0, 0, 3);

    // Horizontal index: SOUTH, WEST, NORTH, EAST, clockwise seen from above.
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final Axis axis;
    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final int data2d;

    Direction(Axis axis, int stepX, int stepY, int stepZ, int data2d) {
        this.axis = axis;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public Axis getAxis() {
        return axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    /** SOUTH 0, WEST 1, NORTH 2, EAST 3; -1 for UP and DOWN. */
    public int get2DDataValue() {
        return data2d;
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.floorMod(value, 4)];
    }

    public Direction getClockWise() {
        return turn(1);
    }

    public Direction getCounterClockWise() {
        return turn(3);
    }

    private Direction turn(int quarters) {
        if (data2d < 0) {
            throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
        return from2DDataValue(data2d + quarters);
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
