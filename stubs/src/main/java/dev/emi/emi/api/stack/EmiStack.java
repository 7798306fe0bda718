// Stand-in for EMI's EmiStack: one item or fluid stack as EMI shows it.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public abstract class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = of(ItemStack.EMPTY);

    public static EmiStack of(ItemStack stack) {
        ItemStack kept = stack.copy();
        return new EmiStack() {
            @Override
            public boolean isEmpty() {
                return kept.isEmpty();
            }

            @Override
            public ItemStack getItemStack() {
                return kept;
            }
        };
    }

    public static EmiStack of(ItemLike item) {
        return of(new ItemStack(item));
    }

    /** A fluid stack: it has no item form. */
    public static EmiStack of(Fluid fluid, long amount) {
        // The fluid and amount serve only the emptiness check here, while EMI's fluid stack keeps
        // both to show them.
        return new EmiStack() {
            @Override
            public boolean isEmpty() {
                return fluid == Fluids.EMPTY || amount <= 0;
            }

            @Override
            public ItemStack getItemStack() {
                return ItemStack.EMPTY;
            }
        };
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    public abstract boolean isEmpty();

    public abstract ItemStack getItemStack();
}
