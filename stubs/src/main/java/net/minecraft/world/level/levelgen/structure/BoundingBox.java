// Stand-in for Minecraft's BoundingBox: an inclusive block box.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;

import net.minecraft.core.Vec3i;

public class BoundingBox {
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Reversed bounds are swapped without a word here; Minecraft swaps them too but first logs
        // an error.
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    public boolean intersects(BoundingBox other) {
        return maxX >= other.minX && minX <= other.maxX && maxZ >= other.minZ && minZ <= other.maxZ
                && maxY >= other.minY && minY <= other.maxY;
    }

    /** The smallest box holding every given box; empty for none. */
    public static Optional<BoundingBox> encapsulatingBoxes(Iterable<BoundingBox> boxes) {
        BoundingBox all = null;
        for (BoundingBox box : boxes) {
            all = all == null ? box : new BoundingBox(Math.min(all.minX, box.minX), Math.min(all.minY, box.minY),
                    Math.min(all.minZ, box.minZ), Math.max(all.maxX, box.maxX), Math.max(all.maxY, box.maxY),
                    Math.max(all.maxZ, box.maxZ));
        }
        return Optional.ofNullable(all);
    }

    public boolean isInside(int x, int y, int z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ && y >= minY && y <= maxY;
    }

    public boolean isInside(Vec3i pos) {
        return isInside(pos.getX(), pos.getY(), pos.getZ());
    }

    public int minX() {
        return minX;
    }

    public int minY() {
        return minY;
    }

    public int minZ() {
        return minZ;
    }

    public int maxX() {
        return maxX;
    }

    public int maxY() {
        return maxY;
    }

    public int maxZ() {
        return maxZ;
    }

    @Override
    public String toString() {
        return "BoundingBox[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
