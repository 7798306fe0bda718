// Stand-in for NeoForge's ItemAccess: access to an item somewhere (a slot, a stack), and item capability context.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/** The item being accessed and a way to exchange it, within transactions. */
public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    int insert(ItemResource resource, int amount, TransactionContext transaction);

    int extract(ItemResource resource, int amount, TransactionContext transaction);

    /**
     * An access over {@code stack} itself: extracting shrinks it, inserting grows it (only with its own item, as a
     * stack cannot change item); an abort restores its count.
     */
    static ItemAccess forStack(ItemStack stack) {
        ItemResource item = ItemResource.of(stack);
        SnapshotJournal<Integer> journal = new SnapshotJournal<>() {
            @Override
            protected Integer createSnapshot() {
                return stack.getCount();
            }

            @Override
            protected void revertToSnapshot(Integer count) {
                stack.setCount(count);
            }
        };
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return stack.isEmpty() ? ItemResource.EMPTY : item;
            }

            @Override
            public int getAmount() {
                return stack.getCount();
            }

            @Override
            public int insert(ItemResource resource, int amount, TransactionContext transaction) {
                if (resource.isEmpty() || !resource.equals(item)) return 0;
                int inserted = Math.max(0, Math.min(amount, stack.getMaxStackSize() - stack.getCount()));
                if (inserted > 0) {
                    journal.updateSnapshots(transaction);
                    stack.setCount(stack.getCount() + inserted);
                }
                return inserted;
            }

            @Override
            public int extract(ItemResource resource, int amount, TransactionContext transaction) {
                if (resource.isEmpty() || !resource.equals(getResource())) return 0;
                int extracted = Math.max(0, Math.min(amount, stack.getCount()));
                if (extracted > 0) {
                    journal.updateSnapshots(transaction);
                    stack.setCount(stack.getCount() - extracted);
                }
                return extracted;
            }
        };
    }

    /** This access limited to a single item: it shows at most one and moves at most one per call. */
    default ItemAccess oneByOne() {
        ItemAccess all = this;
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return all.getResource();
            }

            @Override
            public int getAmount() {
                return Math.min(1, all.getAmount());
            }

            @Override
            public int insert(ItemResource resource, int amount, TransactionContext transaction) {
                return all.insert(resource, Math.min(1, amount), transaction);
            }

            @Override
            public int extract(ItemResource resource, int amount, TransactionContext transaction) {
                return all.extract(resource, Math.min(1, amount), transaction);
            }
        };
    }

    /** The capability of the accessed item, with this access as its context. */
    default <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
        return capability.getCapability(getResource().toStack(getAmount()), this);
    }
}
