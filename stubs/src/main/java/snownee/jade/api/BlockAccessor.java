// Stand-in for Jade's BlockAccessor: a looked-at block.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    Block getBlock();

    BlockState getBlockState();

    @Nullable BlockEntity getBlockEntity();

    BlockPos getPosition();

    /** Makes a block accessor, such as one a ray-trace callback stands in for another. */
    interface Builder {
        Builder from(BlockAccessor accessor);

        Builder blockState(BlockState state);

        Builder blockEntity(@Nullable BlockEntity blockEntity);

        Builder hit(BlockHitResult hit);

        BlockAccessor build();
    }
}
