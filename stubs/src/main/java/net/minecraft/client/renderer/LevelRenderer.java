// Stand-in for Minecraft's LevelRenderer: only the light lookup (no lighting here: always full bright).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /** Block light 15 and sky light 15, packed. */
    private static final int FULL_BRIGHT = 0xF000F0;

    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }
}
