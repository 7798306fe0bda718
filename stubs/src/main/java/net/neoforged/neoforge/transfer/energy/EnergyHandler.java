// Stand-in for NeoForge's EnergyHandler: a store of energy (FE), changed in transactions.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Energy held, its limit, and moving it in and out. */
public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    /** Returns what went in. */
    int insert(int amount, TransactionContext transaction);

    /** Returns what came out. */
    int extract(int amount, TransactionContext transaction);
}
