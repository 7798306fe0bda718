package io.github.quavotor.fieldworks.harvester;

import com.mojang.serialization.MapCodec;

import io.github.quavotor.groundworks.Footprint;
import io.github.quavotor.groundworks.FootprintPartBlock;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A casing block of the Harvester's footprint. Only parts in the bottom layer render a model, and faces
 * between neighbouring casing-foot blocks are culled.
 */
public final class HarvesterPartBlock extends FootprintPartBlock {
    private final MapCodec<HarvesterPartBlock> codec;

    public HarvesterPartBlock(BlockBehaviour.Properties properties, Supplier<Footprint> footprint) {
        super(properties, footprint);
        // Builds fresh blocks with the same footprint supplier, so decoded blocks keep the same
        // shape.
        this.codec = simpleCodec(props -> new HarvesterPartBlock(props, footprint));

        // Parts default to having no drill head, so they count as casing foot when they are in the
        // bottom layer.
        registerDefaultState(defaultBlockState().setValue(HarvesterBlock.DRILL_HEAD, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HarvesterBlock.DRILL_HEAD);
    }

    /** Whether {@code part} exists in the harvester's shape and sits at {@code y == 0}. */
    static boolean inBottomLayer(int part) {
        // Unknown part indices count as not being in the bottom layer.
        return Harvesters.SHAPE.hasPart(part) && Harvesters.SHAPE.offsetOfPart(part).y() == 0;
    }

    /**
     * Whether {@code state} is part of the casing foot: the controller or a bottom-layer part, in either
     * case without the drill head.
     */
    static boolean isCasingFoot(BlockState state) {
        if (state.getBlock() instanceof HarvesterBlock) {
            // For the controller, the layer is not checked; only the drill head flag counts.
            return !state.getValue(HarvesterBlock.DRILL_HEAD);
        }

        return state.getBlock() instanceof HarvesterPartBlock && inBottomLayer(state.getValue(PART))
            && !state.getValue(HarvesterBlock.DRILL_HEAD);
    }

    /** Whether the horizontal face between two casing-foot blocks should be hidden. */
    static boolean hidesFace(BlockState state, BlockState neighbor, Direction direction) {
        // Only horizontal faces are hidden, so the top and bottom faces still render between foot
        // blocks.
        return direction.getAxis().isHorizontal() && isCasingFoot(state) && isCasingFoot(neighbor);
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState neighborState, Direction direction) {
        return hidesFace(state, neighborState, direction);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Only the bottom layer carries render geometry.
        return inBottomLayer(state.getValue(PART)) ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }
}
