package io.github.quavotor.groundworks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A block that fills every cell of a {@link Footprint} but the origin. Each state knows its part number and the
 * footprint's facing, which is all it takes to find the origin: removing a part breaks the origin (whose drop is the
 * footprint's one drop), using a part uses the origin, and the origin's block entity answers capability queries
 * made at the part ({@link Groundworks}).
 */
public abstract class FootprintPartBlock extends Block {

    /** The highest part number a part block can store: enough for a 3 by 3 by 3 footprint. */
    static final int MAX_PART = 26;

    /** Which cell of the footprint this is, as numbered by {@link FootprintShape}. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 1, MAX_PART);

    private final Supplier<Footprint> footprint;

    /**
     * @param footprint the footprint this block fills; a supplier, since the footprint is usually declared after
     *                  the block's registration is
     */
    protected FootprintPartBlock(BlockBehaviour.Properties properties, Supplier<Footprint> footprint) {
        super(properties);
        this.footprint = footprint;
        registerDefaultState(stateDefinition.any().setValue(PART, 1).setValue(Footprint.FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART, Footprint.FACING);
    }

    /** Where the origin of the footprint this part belongs to stands. */
    public BlockPos origin(BlockPos pos, BlockState state) {
        return footprint.get().originOf(pos, state.getValue(PART), state.getValue(Footprint.FACING));
    }

    /** Using a part uses the origin, which its parts wall in. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos origin = origin(pos, state);
        return level.getBlockState(origin).useWithoutItem(level, player, hit.withPosition(origin));
    }

    /** A part placed answers for its origin: the capabilities cached at its cell are stale. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        level.invalidateCapabilities(pos);
    }

    /** A part going takes the whole footprint with it, through the origin, and no longer answers for it. */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        level.invalidateCapabilities(pos);
        footprint.get().partRemoved(level, pos, state);
    }
}
