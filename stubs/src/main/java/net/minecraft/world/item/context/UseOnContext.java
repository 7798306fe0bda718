// Stand-in for Minecraft's UseOnContext: an item used on a block (no hands in the stand-in).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public class UseOnContext {
    private final Level level;
    private final @Nullable Player player;
    private final BlockHitResult hitResult;
    private final ItemStack itemInHand;

    public UseOnContext(Level level, @Nullable Player player, BlockHitResult hitResult, ItemStack itemInHand) {
        this.level = level;
        this.player = player;
        this.hitResult = hitResult;
        this.itemInHand = itemInHand;
    }

    public Level getLevel() {
        return level;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }

    public Direction getClickedFace() {
        return hitResult.getDirection();
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    /** The way the player faces. */
    public Direction getHorizontalDirection() {
        // Minecraft returns NORTH when there is no player, but this stub calls the player
        // directly, so a null player throws.
        return player.getDirection();
    }
}
