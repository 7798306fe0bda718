// Stand-in for Minecraft's AbstractContainerMenu: slots, synced counters and quick moves.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import standin.Menus;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    /** Each synced counter, flattened over the added {@link ContainerData}s. */
    private final List<DataSlot> dataSlots = new ArrayList<>();

    private record DataSlot(ContainerData data, int index) {
        int get() {
            return data.get(index);
        }
    }

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** The player's three inventory rows (container slots 9 to 35), then the hotbar (0 to 8) 4 px below them. */
    protected void addStandardInventorySlots(Container container, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(container, 9 + row * 9 + column, x + column * 18, y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(container, column, x + column * 18, y + 58));
        }
    }

    protected void addDataSlots(ContainerData data) {
        for (int index = 0; index < data.getCount(); index++) dataSlots.add(new DataSlot(data, index));
    }

    public void setData(int id, int value) {
        DataSlot slot = dataSlots.get(id);
        slot.data().set(slot.index(), value);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Sends what changed to the client's copy of this menu (slots, counters), if it has one. */
    public void broadcastChanges() {
        AbstractContainerMenu client = Menus.clientOf(this);
        if (client == null) return;
        for (int index = 0; index < slots.size(); index++) {
            ItemStack stack = slots.get(index).getItem();
            Slot remote = client.slots.get(index);
            if (!ItemStack.matches(stack, remote.getItem())) remote.set(stack.copy());
        }
        for (int id = 0; id < dataSlots.size(); id++) {
            int value = dataSlots.get(id).get();
            if (client.dataSlots.get(id).get() != value) client.setData(id, value);
        }
    }

    /** A click on a slot: QUICK_MOVE shift-moves. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) return;
        // Repeats while the slot still holds what moved, as long as something moves.
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
    }

    /**
     * Moves {@code stack} into the slots {@code start} to {@code end - 1}: first onto matching stacks up to their
     * limit, then into the first empty slot that accepts it. Returns whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target)) continue;
                int room = slot.getMaxStackSize(target) - target.getCount();
                if (room <= 0) continue;
                int count = Math.min(room, stack.getCount());
                target.grow(count);
                stack.shrink(count);
                slot.setChanged();
                moved = true;
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
