// Stand-in for NeoForge's EventHooks: the hooks the code calls (no event is fired for them here).
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class EventHooks {
    /** The state a fluid interaction places; nothing listens, so it is the state given. */
    public static BlockState fireFluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos,
                                                      BlockState state) {
        return state;
    }
}
