// Stand-in for NeoForge's CombinedResourceHandler: several handlers seen as one, indices in order.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** The parts' indices one after another: the first part's, then the second's, and so on. */
public class CombinedResourceHandler<T extends Resource> implements ResourceHandler<T> {
    private final ResourceHandler<T>[] parts;

    @SafeVarargs
    public CombinedResourceHandler(ResourceHandler<T>... parts) {
        this.parts = parts;
    }

    /** The part holding global {@code index}; {@code local[0]} receives the index within it. */
    private ResourceHandler<T> part(int index, int[] local) {
        for (ResourceHandler<T> part : parts) {
            if (index < part.size()) {
                local[0] = index;
                return part;
            }
            index -= part.size();
        }
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public int size() {
        int size = 0;
        for (ResourceHandler<T> part : parts) size += part.size();
        return size;
    }

    @Override
    public T getResource(int index) {
        int[] local = new int[1];
        return part(index, local).getResource(local[0]);
    }

    @Override
    public long getAmountAsLong(int index) {
        int[] local = new int[1];
        return part(index, local).getAmountAsLong(local[0]);
    }

    @Override
    public long getCapacityAsLong(int index, T resource) {
        int[] local = new int[1];
        return part(index, local).getCapacityAsLong(local[0], resource);
    }

    @Override
    public boolean isValid(int index, T resource) {
        int[] local = new int[1];
        return part(index, local).isValid(local[0], resource);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        int[] local = new int[1];
        return part(index, local).insert(local[0], resource, amount, transaction);
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        int[] local = new int[1];
        return part(index, local).extract(local[0], resource, amount, transaction);
    }
}
