// Stand-in for NeoForge's SnapshotJournal: the rollback mechanism a handler joins transactions with.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one snapshot of its owner's state per transaction depth, taken on the first change at that depth.
 * An abort reverts to it; a nested commit hands it to the parent (unless the parent has one); the root commit
 * drops it and reports the state before the whole root through {@link #onRootCommit}.
 */
public abstract class SnapshotJournal<T> {
    /** Index = transaction depth; null where no snapshot is held. */
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Runs once per root commit in which this journal changed, with the state from before that root. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before every change made in {@code transaction}. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction open = (Transaction) transaction;
        while (snapshots.size() <= open.depth) snapshots.add(null);
        if (snapshots.get(open.depth) == null) {
            snapshots.set(open.depth, createSnapshot());
            open.enlist(this);
        }
    }

    void end(Transaction transaction, boolean commit) {
        T snapshot = snapshots.set(transaction.depth, null);
        if (!commit) {
            revertToSnapshot(snapshot);
        } else if (transaction.parent == null) {
            onRootCommit(snapshot);
        } else if (snapshots.get(transaction.depth - 1) == null) {
            // The parent had not changed this journal yet: the oldest state becomes its snapshot.
            snapshots.set(transaction.depth - 1, snapshot);
            transaction.parent.enlist(this);
        }
    }
}
