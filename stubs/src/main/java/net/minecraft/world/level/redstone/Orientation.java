// Stand-in for Minecraft's Orientation: which way a neighbour update travels; the stand-in's updates carry none.
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
