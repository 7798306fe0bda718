package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.fieldworks.FieldworksTags;
import io.github.quavotor.fieldworks.oil.OilWellBlock;
import io.github.quavotor.fieldworks.ore.OreBlock;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Classifying blocks as harvester sources, from the block registry and the block's tags.
 */
final class HarvestSources {

    private HarvestSources() {
    }

    /** Classifies a block by the kind of harvester source it is. */
    static OperationChoice.Kind kindOf(BlockState state) {
        Block block = state.getBlock();
        // Order matters: oil wells and ore blocks are classified by class before the tag, so a
        // well or ore block carrying the harvestable tag keeps its own kind.
        return block instanceof OilWellBlock
                ? OperationChoice.Kind.WELL
                : block instanceof OreBlock
                        ? OperationChoice.Kind.ORE_BLOCK
                        : state.is(FieldworksTags.HARVESTABLE)
                                ? OperationChoice.Kind.HARVESTABLE
                                : OperationChoice.Kind.NONE;
    }

    /** The source for the block at this position. */
    static OperationChoice.Source at(Level level, BlockPos pos) {
        return of(level.getBlockState(pos));
    }

    /** The source for this block state: its id and, for ore blocks and harvestables, its tags. */
    static OperationChoice.Source of(BlockState state) {
        Block block = state.getBlock();
        // The registry id as a string, for example "minecraft:stone".
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        return switch (kindOf(state)) {
            // Wells carry no tags; only ore blocks and harvestables are matched by tag.
            case WELL -> OperationChoice.Source.well(id);
            case ORE_BLOCK -> OperationChoice.Source.oreBlock(id, tagsOf(block));
            case HARVESTABLE -> OperationChoice.Source.harvestable(id, tagsOf(block));
            case NONE -> OperationChoice.Source.NONE;
        };
    }

    private static Set<String> tagsOf(Block block) {
        // Tags come from the built-in registry holder, so they reflect the currently bound tag set
        // and change on tag reload.
        return block.builtInRegistryHolder().tags()
                .map(tag -> tag.location().toString())
                .collect(Collectors.toUnmodifiableSet());
    }
}
