package io.github.quavotor.libworks.ghost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The ghosts of a screen's slots. A registered slot that is active and empty shows one of the items its
 * {@link Slot#mayPlace} accepts, found among the registered items; when several fit they take turns, so the player
 * sees every kind of item the slot takes.
 */
public final class Ghosts {

    /** How long each fitting item is shown before the next, in milliseconds. */
    private static final long TURN_MILLIS = 1000L;

    private final IntSupplier left;
    private final IntSupplier top;
    private final List<Slot> slots = new ArrayList<>();
    /**
     * The items each slot accepts, kept once found. A slot that accepts nothing yet is asked again next time, since
     * what it takes may hang on data the server has not synced yet.
     */
    private final Map<Slot, List<ItemStack>> fitting = new HashMap<>();

    /**
     * @param left the panel's left edge on screen, read at each call since the screen moves it on resize
     * @param top  the panel's top edge on screen
     */
    public Ghosts(IntSupplier left, IntSupplier top) {
        this.left = left;
        this.top = top;
    }

    /** Gives {@code slot} a ghost while it is empty. */
    public void add(Slot slot) {
        slots.add(slot);
    }

    /** The ghosts to draw at {@code millis}: one for each active, empty slot that accepts some item. */
    public List<Ghost> at(long millis) {
        List<Ghost> ghosts = new ArrayList<>();
        for (Slot slot : slots) {
            if (!slot.isActive() || slot.hasItem()) continue;
            List<ItemStack> items = fitting(slot);
            if (items.isEmpty()) continue;
            ItemStack shown = items.get((int) (millis / TURN_MILLIS % items.size()));
            ghosts.add(new Ghost(left.getAsInt() + slot.x, top.getAsInt() + slot.y, shown));
        }
        return ghosts;
    }

    private List<ItemStack> fitting(Slot slot) {
        List<ItemStack> known = fitting.get(slot);
        if (known != null) return known;
        // One of each registered item, in registry order, so the turns come round in a fixed order.
        List<ItemStack> items = BuiltInRegistries.ITEM.stream()
                .map(ItemStack::new)
                .filter(stack -> !stack.isEmpty() && slot.mayPlace(stack))
                .toList();
        if (!items.isEmpty()) fitting.put(slot, items);
        return items;
    }
}
