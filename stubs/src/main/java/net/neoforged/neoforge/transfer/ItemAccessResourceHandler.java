// Stand-in for NeoForge's ItemAccessResourceHandler: a handler whose contents are the accessed item itself.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Contents read from one accessed item (e.g. a filled bottle); a change swaps that item for the one
 * {@link #update} names, by extracting one old and inserting one new item through the access.
 */
public abstract class ItemAccessResourceHandler<T extends Resource> implements ResourceHandler<T> {
    private final ItemAccess itemAccess;
    private final int size;

    protected ItemAccessResourceHandler(ItemAccess itemAccess, int size) {
        this.itemAccess = itemAccess;
        this.size = size;
    }

    protected abstract T getResourceFrom(ItemResource accessResource, int index);

    protected abstract int getAmountFrom(ItemResource accessResource, int index);

    /**
     * The item holding {@code newAmount} of {@code newResource} at {@code index}, or {@link ItemResource#EMPTY}
     * to refuse the change. An amount of 0 means emptied ({@code newResource} is then the one removed).
     */
    protected abstract ItemResource update(ItemResource accessResource, int index, T newResource, int newAmount);

    protected abstract int getCapacity(int index, T resource);

    @Override
    public boolean isValid(int index, T resource) {
        return true;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public T getResource(int index) {
        return getResourceFrom(itemAccess.getResource(), index);
    }

    @Override
    public long getAmountAsLong(int index) {
        return getAmountFrom(itemAccess.getResource(), index);
    }

    @Override
    public long getCapacityAsLong(int index, T resource) {
        return resource.isEmpty() || isValid(index, resource) ? getCapacity(index, resource) : 0;
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource) || itemAccess.getAmount() == 0) return 0;
        ItemResource item = itemAccess.getResource();
        T held = getResourceFrom(item, index);
        if (!held.isEmpty() && !held.equals(resource)) return 0;
        int heldAmount = getAmountFrom(item, index);
        int inserted = Math.min(amount, getCapacity(index, resource) - heldAmount);
        if (inserted <= 0) return 0;
        return exchange(item, update(item, index, resource, heldAmount + inserted), transaction) ? inserted : 0;
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || itemAccess.getAmount() == 0) return 0;
        ItemResource item = itemAccess.getResource();
        if (!getResourceFrom(item, index).equals(resource)) return 0;
        int heldAmount = getAmountFrom(item, index);
        int extracted = Math.min(amount, heldAmount);
        if (extracted <= 0) return 0;
        return exchange(item, update(item, index, resource, heldAmount - extracted), transaction) ? extracted : 0;
    }

    /** Swaps one accessed item for {@code replacement}, all or nothing. */
    private boolean exchange(ItemResource item, ItemResource replacement, TransactionContext transaction) {
        if (replacement.isEmpty()) return false;
        try (Transaction swapping = Transaction.open(transaction)) {
            if (itemAccess.extract(item, 1, swapping) != 1 || itemAccess.insert(replacement, 1, swapping) != 1) {
                return false;
            }
            swapping.commit();
            return true;
        }
    }
}
