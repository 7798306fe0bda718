// Stand-in for NeoForge's Transaction: nested transactions whose changes roll back unless committed.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * A root or nested transaction. Closing it uncommitted rolls back every change made in it (including committed
 * nested ones); committing a nested one hands its changes to the parent; committing the root makes them final.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    /** The innermost open transaction of this thread, so a second root cannot open beside the first. */
    private static final ThreadLocal<Transaction> INNERMOST = new ThreadLocal<>();

    final @Nullable Transaction parent;
    final int depth;
    /** The journals holding a snapshot at this depth. */
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean open = true;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    /** Opens a root transaction; throws if one is already open on this thread. */
    public static Transaction openRoot() {
        return open(null);
    }

    /** Opens a transaction nested in {@code parent}, or a root one when it is null. */
    public static Transaction open(@Nullable TransactionContext parent) {
        if (parent == null && INNERMOST.get() != null) {
            throw new IllegalStateException("A root transaction is already open");
        }
        Transaction transaction = new Transaction((Transaction) parent);
        INNERMOST.set(transaction);
        return transaction;
    }

    public void commit() {
        end(true);
    }

    /** Rolls back unless {@link #commit()} ran. */
    @Override
    public void close() {
        if (open) end(false);
    }

    void enlist(SnapshotJournal<?> journal) {
        journals.add(journal);
    }

    private void end(boolean commit) {
        open = false;
        INNERMOST.set(parent);
        for (SnapshotJournal<?> journal : journals) journal.end(this, commit);
    }
}
