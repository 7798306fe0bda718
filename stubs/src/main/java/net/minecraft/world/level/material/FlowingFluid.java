// Stand-in for Minecraft's FlowingFluid: a fluid with a source form and a flowing form; nothing flows in the stand-in.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState();
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().state(amount);
    }

    @Override
    public boolean isSource(FluidState state) {
        return this == getSource();
    }

    /** The liquid block level of a state: 0 for a source, 8 for a full (falling) flow, else 8 minus its amount. */
    protected static int getLegacyLevel(FluidState state) {
        return state.isSource() ? 0 : state.getAmount() >= 8 ? 8 : 8 - state.getAmount();
    }
}
