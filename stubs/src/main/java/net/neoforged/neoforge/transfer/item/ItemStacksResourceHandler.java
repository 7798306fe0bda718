// Stand-in for NeoForge's ItemStacksResourceHandler: item slots backed by stacks, changed in transactions.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Stored stacks are never changed in place, so a snapshot is a copy of the array. */
public class ItemStacksResourceHandler extends SnapshotJournal<ItemStack[]> implements ResourceHandler<ItemResource> {
    /** The capacity reported for an empty resource (vanilla's absolute max stack size). */
    private static final int ANY_ITEM_CAPACITY = 99;

    private ItemStack[] stacks;

    public ItemStacksResourceHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    /** Runs once per slot changed by a root commit, or by {@link #set}. */
    protected void onContentsChanged(int index, ItemStack previousContents) {
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(stacks[index]);
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks[index].getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? ANY_ITEM_CAPACITY : resource.toStack(1).getMaxStackSize();
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return true;
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack held = stacks[index];
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)
            || !held.isEmpty() && !resource.matches(held)) return 0;
        int inserted = (int) Math.min(amount, getCapacityAsLong(index, resource) - held.getCount());
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        stacks[index] = resource.toStack(held.getCount() + inserted);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack held = stacks[index];
        if (resource.isEmpty() || amount <= 0 || held.isEmpty() || !resource.matches(held)) return 0;
        int extracted = Math.min(amount, held.getCount());
        updateSnapshots(transaction);
        stacks[index] = held.getCount() == extracted ? ItemStack.EMPTY : resource.toStack(held.getCount() - extracted);
        return extracted;
    }

    /** Replaces a slot's contents outright, with no checks, and reports the change. */
    public void set(int index, ItemResource resource, int amount) {
        ItemStack previous = stacks[index];
        stacks[index] = resource.toStack(amount);
        onContentsChanged(index, previous);
    }

    /** Copies of the non-empty stacks. */
    public List<ItemStack> copyToList() {
        List<ItemStack> list = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) list.add(stack.copy());
        }
        return list;
    }

    /** Writes each non-empty slot as an {@link ItemStack#CODEC} value under its index. */
    public void serialize(ValueOutput output) {
        for (int index = 0; index < stacks.length; index++) {
            if (!stacks[index].isEmpty()) output.store(Integer.toString(index), ItemStack.CODEC, stacks[index]);
        }
    }

    /** Reads what {@link #serialize} wrote; absent slots become empty. */
    public void deserialize(ValueInput input) {
        for (int index = 0; index < stacks.length; index++) {
            stacks[index] = input.read(Integer.toString(index), ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
    }

    @Override
    protected ItemStack[] createSnapshot() {
        return stacks.clone();
    }

    @Override
    protected void revertToSnapshot(ItemStack[] snapshot) {
        stacks = snapshot;
    }

    @Override
    protected void onRootCommit(ItemStack[] original) {
        for (int index = 0; index < stacks.length; index++) {
            if (original[index] != stacks[index]) onContentsChanged(index, original[index]);
        }
    }
}
