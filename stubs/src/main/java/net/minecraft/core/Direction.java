// Stand-in for Minecraft's Direction: the six block faces with their steps, axes and horizontal data values.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(Axis.Y, 0, -1, 0, -1),
    UP(Axis.Y, 0, 1, 0, -1),
    NORTH(Axis.Z, 0, 0, -1, 2),
    SOUTH(Axis.Z, 0, 0, 1, 0),
    WEST(Axis.X, -1, 0, 0, 1),
    EAST(Axis.X, 1, 0, 0, 3);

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
}
