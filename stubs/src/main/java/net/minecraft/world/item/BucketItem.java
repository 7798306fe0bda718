// Stand-in for Minecraft's BucketItem: a bucket holding one fluid (the empty fluid for the plain bucket).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getFluid() {
        return content;
    }

    /**
     * Stand-in for the bucket's use at the block the player looks at: a filled bucket places its fluid's source in the
     * cell beside the face when that is air or replaceable; the empty one takes a source whose fluid has a bucket.
     * Outside creative the player then holds the other bucket for the one used.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        ItemStack other;
        if (content == Fluids.EMPTY) {
            FluidState fluid = level.getFluidState(context.getClickedPos());
            if (!fluid.isSource() || fluid.getType().getBucket() == Items.AIR) return InteractionResult.PASS;
            level.setBlock(context.getClickedPos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            other = new ItemStack(fluid.getType().getBucket());
        } else {
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            if (!level.getBlockState(pos).canBeReplaced()) return InteractionResult.PASS;
            level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL);
            other = new ItemStack(Items.BUCKET);
        }
        Player player = context.getPlayer();
        if (player != null && !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
            if (context.getItemInHand().isEmpty()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, other);
            } else {
                for (int slot = 0; slot < 36 && !other.isEmpty(); slot++) {
                    if (player.getInventory().getItem(slot).isEmpty()) player.getInventory().setItem(slot, other.split(1));
                }
            }
        }
        return InteractionResult.SUCCESS;
    }
}
