// Stand-in for Minecraft's QuartPos: biome "quart" coordinates, one per 4 blocks.
package net.minecraft.core;

public final class QuartPos {
    public static int fromBlock(int block) {
        return block >> 2;
    }
}
