/*
 * Holds a harvester's facing, drill-head flag and lit flag as block state, and ties the block to
 * one tier. Each placed block gets a HarvesterBlockEntity, which the server ticks through
 * serverTick and which serves as the menu opened on use. The tier is captured in the codec and is
 * used again on removal, when this tier's footprint is torn down around the block's position.
 */
package io.github.quavotor.fieldworks.harvester;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * A harvester's main block: faces one way, gives off light while lit and opens the harvester
 * menu when used without an item.
 */
public final class HarvesterBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final BooleanProperty DRILL_HEAD = BooleanProperty.create("drill_head");

    /** The light level a lit harvester gives off. */
    public static final int LIT_LIGHT = 13;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * The tier whose footprint is torn down when this block is removed.
     */
    private final TierBlock tier;
    private final MapCodec<HarvesterBlock> codec;

    public HarvesterBlock(BlockBehaviour.Properties properties, TierBlock tier) {
        // Gives off light only while lit.
        super(properties.lightLevel(state -> state.getValue(LIT) ? LIT_LIGHT : 0));
        this.tier = tier;
        // simpleCodec supplies only the properties, so the lambda captures this tier to rebuild an
        // equal block when decoding.
        this.codec = simpleCodec(props -> new HarvesterBlock(props, tier));
        // The default state faces north, with no drill head and unlit.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(DRILL_HEAD, false)
                .setValue(LIT, false));
    }

    public TierBlock tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property used with setValue or getValue must be added here, or those calls throw
        // for an unknown property.
        builder.add(FACING, DRILL_HEAD, LIT);
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState neighborState, Direction direction) {
        // Face culling is delegated to HarvesterPartBlock.hidesFace, given this state, the
        // neighbour's state and the face between them.
        return HarvesterPartBlock.hidesFace(state, neighborState, direction);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each harvester block gets its own block entity, which the ticker and the menu both reach
        // through this position.
        return new HarvesterBlockEntity(pos, state);
    }

    /**
     * The type check keeps the cast to HarvesterBlockEntity valid; any other block entity type
     * gets no ticker.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server.
        return level instanceof ServerLevel && type == Harvesters.BLOCK_ENTITY.get()
                ? (world, pos, blockState, entity) -> ((HarvesterBlockEntity) entity).serverTick((ServerLevel) world)
                : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof HarvesterBlockEntity harvester) {
            // Passing pos sends it with the menu's opening data, so the client side can find the
            // same block entity.
            player.openMenu(harvester, pos);
        }
        // Both sides return SUCCESS, so the click counts as handled even where no menu was opened.
        return InteractionResult.SUCCESS;
    }

    /**
     * Tears down the rest of this tier's footprint when this block is removed.
     */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The vanilla neighbour updates run before the footprint teardown.
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        // FACING is read from the removed state, since the block at pos is already gone, to orient
        // this tier's footprint around pos.
        Harvesters.footprint(tier).teardown(level, pos, state.getValue(FACING), pos);
    }
}
