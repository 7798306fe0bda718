// Stand-in for Minecraft's Fluid: a fluid kind with its registry holder, its states by amount, and its block form.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private final Holder.Reference<Fluid> builtInRegistryHolder = BuiltInRegistries.FLUID.createIntrusiveHolder(this);
    /** The shared state for each amount, 0 to 8, made on first use. */
    private final FluidState[] states = new FluidState[9];

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /** A full state, or the empty one for the empty fluid. */
    public FluidState defaultFluidState() {
        return state(isEmpty() ? 0 : 8);
    }

    FluidState state(int amount) {
        if (states[amount] == null) {
            states[amount] = new FluidState(this, amount);
        }
        return states[amount];
    }

    public boolean isSource(FluidState state) {
        return false;
    }

    protected boolean isEmpty() {
        return false;
    }

    public abstract Item getBucket();

    public abstract FluidType getFluidType();

    protected abstract BlockState createLegacyBlock(FluidState state);
}
