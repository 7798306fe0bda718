// Stand-in for Minecraft's Tool component: the tool rule, as the block tags that deny drops and the tag it mines.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A pickaxe denies the {@code needs_*_tool} tags above its tier and mines {@code minecraft:mineable/pickaxe}. */
public record Tool(List<TagKey<Block>> deniesDrops, TagKey<Block> minesAndDrops) {
    public boolean isCorrectForDrops(BlockState state) {
        return deniesDrops.stream().noneMatch(state::is) && state.is(minesAndDrops);
    }
}
