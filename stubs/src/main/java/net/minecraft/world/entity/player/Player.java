// Stand-in for Minecraft's Player: inventory, abilities, the open menu and the tool rule for drops.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    /** The reach to a block's nearest point, before the caller's buffer. */
    private static final double BLOCK_INTERACTION_RANGE = 4.5;
    private static final double EYE_HEIGHT = 1.62;

    /** The open menu; null until a menu is opened (the stand-in has no inventory menu). */
    public @Nullable AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getSelectedItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setSelectedItem(stack);
    }

    /** A block that needs no tool always drops; otherwise the held item must be a correct tool. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    /** Whether the block's nearest point is within reach (plus {@code buffer}) of the eyes. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double buffer) {
        double dx = Math.max(0, Math.max(pos.getX() - getX(), getX() - pos.getX() - 1));
        double eyes = getY() + EYE_HEIGHT;
        double dy = Math.max(0, Math.max(pos.getY() - eyes, eyes - pos.getY() - 1));
        double dz = Math.max(0, Math.max(pos.getZ() - getZ(), getZ() - pos.getZ() - 1));
        double range = BLOCK_INTERACTION_RANGE + buffer;
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    /** NeoForge: opens the provider's menu; the server player does the work. */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return OptionalInt.empty();
    }
}
