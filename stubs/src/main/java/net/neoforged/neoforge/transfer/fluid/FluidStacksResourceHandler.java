// Stand-in for NeoForge's FluidStacksResourceHandler: fluid tanks of one capacity, changed in transactions.
package net.neoforged.neoforge.transfer.fluid;

import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A change stores a new (immutable) stack, so a snapshot is a copy of the array. */
public class FluidStacksResourceHandler extends SnapshotJournal<FluidStack[]>
    implements ResourceHandler<FluidResource> {
    private final int capacity;
    private FluidStack[] stacks;

    public FluidStacksResourceHandler(int size, int capacity) {
        this.capacity = capacity;
        stacks = new FluidStack[size];
        Arrays.fill(stacks, FluidStack.EMPTY);
    }

    protected void onContentsChanged(int index, FluidStack previousContents) {
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public FluidResource getResource(int index) {
        return FluidResource.of(stacks[index].getFluid());
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks[index].getAmount();
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return capacity;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return true;
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        FluidStack held = stacks[index];
        // Tanks match by fluid alone in this stub, and stored stacks carry no data components,
        // unlike NeoForge's handler, which keeps a fluid's components and compares them.
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)
            || !held.isEmpty() && held.getFluid() != resource.getFluid()) return 0;
        int inserted = Math.min(amount, capacity - held.getAmount());
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        stacks[index] = resource.toStack(held.getAmount() + inserted);
        return inserted;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        FluidStack held = stacks[index];
        if (resource.isEmpty() || amount <= 0 || held.isEmpty() || held.getFluid() != resource.getFluid()) return 0;
        int extracted = Math.min(amount, held.getAmount());
        updateSnapshots(transaction);
        stacks[index] = held.getAmount() == extracted ? FluidStack.EMPTY
            : resource.toStack(held.getAmount() - extracted);
        return extracted;
    }

    /** Writes each non-empty tank as {@code {id, amount}} under its index. */
    public void serialize(ValueOutput output) {
        for (int index = 0; index < stacks.length; index++) {
            if (stacks[index].isEmpty()) continue;
            ValueOutput tank = output.child(Integer.toString(index));
            tank.putString("id", BuiltInRegistries.FLUID.getKey(stacks[index].getFluid()).toString());
            tank.putInt("amount", stacks[index].getAmount());
        }
    }

    /** Reads what {@link #serialize} wrote; absent tanks become empty. */
    public void deserialize(ValueInput input) {
        for (int index = 0; index < stacks.length; index++) {
            stacks[index] = input.child(Integer.toString(index))
                .map(tank -> new FluidStack(
                    BuiltInRegistries.FLUID.getValue(Identifier.parse(tank.getStringOr("id", "minecraft:empty"))),
                    tank.getIntOr("amount", 0)))
                .orElse(FluidStack.EMPTY);
        }
    }

    @Override
    protected FluidStack[] createSnapshot() {
        return stacks.clone();
    }

    @Override
    protected void revertToSnapshot(FluidStack[] snapshot) {
        stacks = snapshot;
    }

    @Override
    protected void onRootCommit(FluidStack[] original) {
        for (int index = 0; index < stacks.length; index++) {
            if (original[index] != stacks[index]) onContentsChanged(index, original[index]);
        }
    }
}
