// Stand-in for Minecraft's BlockHitResult: where a player's click met a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this.direction = direction;
        this.blockPos = blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    /** The same hit at another block (the stand-in keeps no hit location). */
    public BlockHitResult withPosition(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), direction, pos, false);
    }
}
