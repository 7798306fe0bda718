package io.github.quavotor.groundworks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * A multi-block claim on the level: a {@link FootprintShape} turned to face one way, filled with one origin block
 * (which carries the block entity and the loot) and part blocks everywhere else. It stands or falls as one: it is
 * placed whole by its {@link FootprintItem}, and removing any cell removes the rest.
 */
public final class Footprint {

    /**
     * The facing of every cell. The very property of {@link HorizontalDirectionalBlock}, so the origin block's own
     * facing is read with it.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    private final FootprintShape shape;
    private final DeferredBlock<? extends Block> origin;
    private final DeferredBlock<? extends FootprintPartBlock> part;

    private Footprint(FootprintShape shape, DeferredBlock<? extends Block> origin,
            DeferredBlock<? extends FootprintPartBlock> part) {
        this.shape = shape;
        this.origin = origin;
        this.part = part;
    }

    /**
     * Declares a footprint from holders that are only resolved when it is first used, so this can run while the
     * blocks are still waiting to be registered.
     *
     * @param origin the block at cell 0; it must have {@link #FACING}
     * @param part   the block at every other cell
     * @param item   the item that places it (the item finds the footprint through its own constructor)
     */
    public static Footprint declare(FootprintShape shape, DeferredBlock<? extends Block> origin,
            DeferredBlock<? extends FootprintPartBlock> part, DeferredItem<? extends FootprintItem> item) {
        return new Footprint(shape, origin, part);
    }

    /** The block at the origin. */
    Block originBlock() {
        return origin.get();
    }

    /**
     * Every cell of the footprint standing at {@code origin} facing {@code facing}: the origin first, then part 1,
     * part 2 and so on, so a position's index is its part number.
     */
    public List<BlockPos> positions(BlockPos origin, Direction facing) {
        List<BlockPos> positions = new ArrayList<>(shape.size());
        for (int index = 0; index < shape.size(); index++) {
            BlockPos offset = turned(shape.offsetOfPart(index), facing);
            positions.add(origin.offset(offset.getX(), offset.getY(), offset.getZ()));
        }
        return positions;
    }

    /** The state cell {@code index} of {@link #positions} holds when the footprint faces {@code facing}. */
    public BlockState stateAt(int index, Direction facing) {
        if (index == 0) {
            return origin.get().defaultBlockState().setValue(FACING, facing);
        }
        return part.get().defaultBlockState()
                .setValue(FootprintPartBlock.PART, index)
                .setValue(FACING, facing);
    }

    /** Where the origin of the footprint holding part {@code part} at {@code pos}, facing {@code facing}, stands. */
    BlockPos originOf(BlockPos pos, int part, Direction facing) {
        BlockPos offset = turned(shape.offsetOfPart(part), facing);
        return pos.offset(-offset.getX(), -offset.getY(), -offset.getZ());
    }

    /**
     * Places the whole footprint if every cell is air or replaceable and within the build height, else nothing.
     *
     * @return whether it was placed
     */
    boolean place(Level level, BlockPos origin, Direction facing) {
        List<BlockPos> positions = positions(origin, facing);
        for (BlockPos pos : positions) {
            BlockState there = level.getBlockState(pos);
            if (level.isOutsideBuildHeight(pos.getY()) || !there.isAir() && !there.canBeReplaced()) {
                return false;
            }
        }
        // Parts first and the origin last, so the origin's block entity starts with its whole footprint standing.
        for (int index = positions.size() - 1; index >= 0; index--) {
            level.setBlock(positions.get(index), stateAt(index, facing), Block.UPDATE_ALL);
        }
        return true;
    }

    /**
     * Removes, without drops, every cell of the footprint at {@code origin} that still holds this footprint's
     * blocks, except {@code removed}, the cell whose removal started the teardown. Each removal runs the part's
     * removal hook again; that hook finds the origin gone and does nothing, which is what stops the recursion.
     */
    public void teardown(ServerLevel level, BlockPos origin, Direction facing, BlockPos removed) {
        for (BlockPos pos : positions(origin, facing)) {
            BlockState state = level.getBlockState(pos);
            if (!pos.equals(removed) && (state.is(this.origin.get()) || state.is(part.get()))) {
                level.removeBlock(pos, false);
            }
        }
    }

    /**
     * Called when the part at {@code pos} has been removed: breaks the origin, with its drop, which tears down the
     * rest. When the origin is already gone the removal is part of a teardown and nothing more happens.
     */
    void partRemoved(ServerLevel level, BlockPos pos, BlockState removed) {
        BlockPos at = originOf(pos, removed.getValue(FootprintPartBlock.PART), removed.getValue(FACING));
        if (level.getBlockState(at).is(origin.get())) {
            level.destroyBlock(at, true, null);
        }
    }

    /** {@code offset} drawn facing north, turned to face {@code facing} about the origin. */
    private static BlockPos turned(FootprintShape.Offset offset, Direction facing) {
        // Each clockwise quarter turn takes (x, z) to (-z, x).
        return switch (facing) {
            case EAST -> new BlockPos(-offset.z(), offset.y(), offset.x());
            case SOUTH -> new BlockPos(-offset.x(), offset.y(), -offset.z());
            case WEST -> new BlockPos(offset.z(), offset.y(), -offset.x());
            default -> new BlockPos(offset.x(), offset.y(), offset.z());
        };
    }
}
