// Stand-in for Minecraft's FluidState: a fluid with an amount (8 is full); shared per fluid and amount.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;

    FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isSource() {
        return type.isSource(this);
    }

    public boolean isEmpty() {
        return type.isEmpty();
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.builtInRegistryHolder().is(tag);
    }

    /** The block this fluid stands as when placed: its liquid block at the matching level, or air. */
    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    @Override
    public String toString() {
        return type.builtInRegistryHolder().unwrapKey().map(key -> key.identifier().toString()).orElse("?") + "[" + amount + "]";
    }
}
