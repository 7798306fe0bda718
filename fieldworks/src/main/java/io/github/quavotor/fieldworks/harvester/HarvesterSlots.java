package io.github.quavotor.fieldworks.harvester;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

/**
 * An item slot group that runs a callback whenever its contents change.
 */
final class HarvesterSlots extends ItemStacksResourceHandler {

    private final Runnable changed;

    HarvesterSlots(int size, Runnable changed) {
        super(size);
        this.changed = changed;
    }

    @Override
    protected void onContentsChanged(int index, ItemStack previousContents) {
        // Any slot's change runs the same callback; the index and previous contents are not looked
        // at.
        changed.run();
    }
}
