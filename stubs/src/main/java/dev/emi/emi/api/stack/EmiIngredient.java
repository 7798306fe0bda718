// Stand-in for EMI's EmiIngredient: one slot's worth of alternatives.
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;

import java.util.List;

public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    /** One ingredient of all the given ones' stacks (the one itself when alone). */
    static EmiIngredient of(List<? extends EmiIngredient> list) {
        if (list.size() == 1) return list.getFirst();
        List<EmiStack> stacks = list.stream().flatMap(ingredient -> ingredient.getEmiStacks().stream()).toList();
        return stacks.isEmpty() ? EmiStack.EMPTY : () -> stacks;
    }
}
