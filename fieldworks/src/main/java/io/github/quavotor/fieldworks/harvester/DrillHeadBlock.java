package io.github.quavotor.fieldworks.harvester;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.redstone.Orientation;

import org.jspecify.annotations.Nullable;

/**
 * The bottom of a drill string hanging below a harvester, placed and removed by its controller
 * ({@link HarvesterBlockEntity}) as the column's depth changes. A head lowered into water stays in the water, and
 * gives it back when it is taken away.
 */
public final class DrillHeadBlock extends Block {

    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    private static final MapCodec<DrillHeadBlock> CODEC = simpleCodec(DrillHeadBlock::new);

    public DrillHeadBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }

    /** The head to place at {@code cell}: waterlogged when the cell holds a water source. */
    static BlockState placedAt(Level level, BlockPos cell) {
        // Other liquids, flowing water included, are displaced; the drill passes them all the same.
        return Harvesters.DRILL_HEAD.get().defaultBlockState()
                .setValue(WATERLOGGED, level.getFluidState(cell).is(Fluids.WATER));
    }

    /** Takes the heads at {@code cells} away, leaving the water they held or air; cells without a head are left. */
    static void removeAll(Level level, List<BlockPos> cells) {
        for (BlockPos cell : cells) {
            if (level.getBlockState(cell).getBlock() instanceof DrillHeadBlock) {
                // removeBlock puts back the head's own fluid, and a head drops nothing.
                level.removeBlock(cell, false);
            }
        }
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    /**
     * A head that no controller shows any more, left behind by a controller that was replaced or lost its state,
     * removes itself the next time something next to it changes.
     */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        if (!level.isClientSide() && HarvesterBlockEntity.showing(level, pos) == null) {
            level.removeBlock(pos, false);
        }
    }
}
