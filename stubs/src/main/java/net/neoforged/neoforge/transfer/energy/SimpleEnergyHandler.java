// Stand-in for NeoForge's SimpleEnergyHandler: an energy buffer with transfer limits.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Up to {@code capacity} energy, moving at most {@code maxInsert}/{@code maxExtract} per call. */
public class SimpleEnergyHandler extends SnapshotJournal<Integer> implements EnergyHandler {
    protected int capacity;
    protected int maxInsert;
    protected int maxExtract;
    protected int energy;

    public SimpleEnergyHandler(int capacity) {
        this.capacity = capacity;
        this.maxInsert = capacity;
        this.maxExtract = capacity;
    }

    /** Runs at the root commit that changed the energy. */
    protected void onEnergyChanged(int previousAmount) {
    }

    public int getAmountAsInt() {
        return energy;
    }

    @Override
    public long getAmountAsLong() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        int inserted = Math.max(0, Math.min(amount, Math.min(maxInsert, capacity - energy)));
        if (inserted > 0) {
            updateSnapshots(transaction);
            energy += inserted;
        }
        return inserted;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        int extracted = Math.max(0, Math.min(amount, Math.min(maxExtract, energy)));
        if (extracted > 0) {
            updateSnapshots(transaction);
            energy -= extracted;
        }
        return extracted;
    }

    public void serialize(ValueOutput output) {
        output.putInt("energy", energy);
    }

    /** Takes the saved amount as it is: the capacity may be set only later. */
    public void deserialize(ValueInput input) {
        energy = input.getIntOr("energy", 0);
    }

    @Override
    protected Integer createSnapshot() {
        return energy;
    }

    @Override
    protected void revertToSnapshot(Integer snapshot) {
        energy = snapshot;
    }

    @Override
    protected void onRootCommit(Integer original) {
        if (original != energy) onEnergyChanged(original);
    }
}
