// Stand-in for Minecraft's Entity: a position, a facing, a level and a tick count.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public abstract class Entity {
    public int tickCount;
    private Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * This only stores the coordinates; Minecraft's setPos also moves the bounding box and updates
     * the cached block and chunk positions.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The horizontal direction the entity faces: yaw 0 is south, 90 west, 180 north, 270 east. */
    public Direction getDirection() {
        return switch (Math.floorMod(Math.round(yRot / 90.0F), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
}
