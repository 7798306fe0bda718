// Stand-in for Minecraft's MapColor: maps are not drawn in the stand-in, so these are bare constants.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor STONE = new MapColor();
    public static final MapColor NETHER = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor COLOR_BROWN = new MapColor();
    public static final MapColor COLOR_RED = new MapColor();

    private MapColor() {
    }
}
