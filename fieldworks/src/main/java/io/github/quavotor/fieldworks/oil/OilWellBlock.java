package io.github.quavotor.fieldworks.oil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * An oil well: the block an oil field places on the surface, pumped by a Harvester above it. Its oil lives in its
 * {@link OilWellBlockEntity}. It has no item, and it offers no fluid capability: only a Harvester draws from it.
 */
public final class OilWellBlock extends Block implements EntityBlock {

    /** Registered with default properties, so the well sets its own: stone-like and dropping nothing. */
    public OilWellBlock(BlockBehaviour.Properties props) {
        super(props.mapColor(MapColor.COLOR_BLACK)
                .strength(1.5F, 6.0F)
                .sound(SoundType.STONE)
                .noLootTable());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OilWellBlockEntity(pos, state);
    }
}
