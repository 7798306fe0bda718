package io.github.quavotor.fieldworks.ore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** A block of one ore resource, drawn down stage by stage as it is mined. */
public final class OreBlock extends Block {

    /** How far the block has been drawn down, from 0 (fresh) upward. */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, OreCorpus.get().stageCount() - 1);

    private final OreResource resource;

    public OreBlock(OreResource resource, BlockBehaviour.Properties props) {
        super(properties(resource, props));
        this.resource = resource;
        // Every block is placed fresh, at stage 0.
        registerDefaultState(this.stateDefinition.any().setValue(STAGE, 0));
    }

    /** The resource's colour, hardness and tool need, with no loot table. */
    private static BlockBehaviour.Properties properties(OreResource resource, BlockBehaviour.Properties props) {
        // Nether resources get the Nether map colour. All other resources get stone.
        props = props.mapColor(resource.dimension() == PatchDimension.NETHER ? MapColor.NETHER : MapColor.STONE)
                .noLootTable()
                // Blast resistance is at least 3.
                .strength(resource.hardness(), Math.max(resource.hardness(), 3.0F))
                .pushReaction(PushReaction.BLOCK)
                .sound(SoundType.STONE);
        // Without this flag, the correct-tool check in OreMining passes for any tool, as it does
        // for glowstone.
        return resource.needsTool() ? props.requiresCorrectToolForDrops() : props;
    }

    public OreResource resource() {
        return resource;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    /** The state showing how far remaining has been drawn down from initial. */
    public BlockState stateFor(int remaining, int initial) {
        return defaultBlockState().setValue(STAGE, OreStage.stage(remaining, initial, OreCorpus.get().stageRatio()));
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // This runs when the block is replaced or removed, so OreMining can book it against its
        // patch. Super is not called.
        OreMining.onRemoved(level, pos, this);
    }
}
