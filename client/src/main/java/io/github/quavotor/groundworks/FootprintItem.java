package io.github.quavotor.groundworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The item that places a whole {@link Footprint}. It is the origin block's item, so the origin drops it and the
 * footprint comes back as one item.
 */
public final class FootprintItem extends BlockItem {

    private final Footprint footprint;

    public FootprintItem(Footprint footprint, Item.Properties properties) {
        super(footprint.originBlock(), properties);
        this.footprint = footprint;
    }

    /**
     * Stands the footprint on the clicked face, its front toward the player. Nothing is placed unless every cell is
     * free, and a creative player keeps the item.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos origin = context.getClickedPos().relative(context.getClickedFace());
        Direction facing = context.getHorizontalDirection().getOpposite();
        if (!footprint.place(context.getLevel(), origin, facing)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
