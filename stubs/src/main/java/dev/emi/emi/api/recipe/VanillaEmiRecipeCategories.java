// Stand-in for EMI's VanillaEmiRecipeCategories: EMI's own categories.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.Identifier;

public final class VanillaEmiRecipeCategories {
    /**
     * Both icons are empty here, while EMI's own categories show their workstation icons.
     */
    public static final EmiRecipeCategory BREWING =
            new EmiRecipeCategory(Identifier.withDefaultNamespace("brewing"), EmiStack.EMPTY);
    public static final EmiRecipeCategory WORLD_INTERACTION =
            new EmiRecipeCategory(Identifier.withDefaultNamespace("world_interaction"), EmiStack.EMPTY);
}
