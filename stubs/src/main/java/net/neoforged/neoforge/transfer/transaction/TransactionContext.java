// Stand-in for NeoForge's TransactionContext: the open transaction an operation joins.
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction, as handed to handlers; only {@link Transaction} is one. */
public sealed interface TransactionContext permits Transaction {
}
