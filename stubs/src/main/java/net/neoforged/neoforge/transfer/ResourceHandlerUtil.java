// Stand-in for NeoForge's ResourceHandlerUtil: stacking inserts and moves between handlers.
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/** Helpers over handlers. A null transaction means: apply at once (a root transaction, committed). */
public final class ResourceHandlerUtil {
    /** Inserts first into indices already holding {@code resource}, then into empty ones. */
    public static <T extends Resource> int insertStacking(ResourceHandler<T> handler, T resource, int amount,
                                                          @Nullable TransactionContext transaction) {
        try (Transaction inserting = Transaction.open(transaction)) {
            int inserted = 0;
            for (int pass = 0; pass < 2; pass++) {
                for (int index = 0; index < handler.size() && inserted < amount; index++) {
                    T held = handler.getResource(index);
                    if (pass == 0 ? !held.isEmpty() && held.equals(resource) : held.isEmpty()) {
                        inserted += handler.insert(index, resource, amount - inserted, inserting);
                    }
                }
            }
            inserting.commit();
            return inserted;
        }
    }

    /** Moves up to {@code maxAmount} of the resources {@code filter} passes; returns what moved. */
    public static <T extends Resource> int move(ResourceHandler<T> from, ResourceHandler<T> to, Predicate<T> filter,
                                                int maxAmount, @Nullable TransactionContext transaction) {
        return move(from, to, filter, maxAmount, transaction, false);
    }

    /** {@link #move}, inserting into {@code to} with {@link #insertStacking}. */
    public static <T extends Resource> int moveStacking(ResourceHandler<T> from, ResourceHandler<T> to,
                                                        Predicate<T> filter, int maxAmount,
                                                        @Nullable TransactionContext transaction) {
        return move(from, to, filter, maxAmount, transaction, true);
    }

    private static <T extends Resource> int move(ResourceHandler<T> from, ResourceHandler<T> to, Predicate<T> filter,
                                                 int maxAmount, @Nullable TransactionContext transaction,
                                                 boolean stacking) {
        try (Transaction moving = Transaction.open(transaction)) {
            int moved = 0;
            for (int index = 0; index < from.size() && moved < maxAmount; index++) {
                T resource = from.getResource(index);
                if (resource.isEmpty() || !filter.test(resource)) continue;
                // First try all that can leave; if the target takes less, retry with exactly what it took
                // (extracting can change what the target accepts, so the retry does both again).
                int amount = maxAmount - moved;
                for (int attempt = 0; attempt < 2 && amount > 0; attempt++) {
                    try (Transaction step = Transaction.open(moving)) {
                        int extracted = from.extract(index, resource, amount, step);
                        int inserted = stacking ? insertStacking(to, resource, extracted, step)
                            : to.insert(resource, extracted, step);
                        if (inserted == extracted) {
                            step.commit();
                            moved += inserted;
                            break;
                        }
                        amount = inserted;
                    }
                }
            }
            moving.commit();
            return moved;
        }
    }

    public static boolean isEmpty(ResourceHandler<?> handler) {
        for (int index = 0; index < handler.size(); index++) {
            if (handler.getAmountAsLong(index) > 0) return false;
        }
        return true;
    }
}
