// Stand-in for Minecraft's Heightmap: only the height kinds; heights are found by scanning a column from the top.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    /** The kinds of height: one above the topmost block the kind's test accepts. */
    public enum Types {
        WORLD_SURFACE_WG(state -> !state.isAir()),
        WORLD_SURFACE(state -> !state.isAir()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        MOTION_BLOCKING(state -> state.blocksMotion() || !state.getFluidState().isEmpty());

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        /** Whether a block counts for this height. */
        public Predicate<BlockState> isOpaque() {
            return opaque;
        }
    }
}
