// Stand-in for EMI's SlotWidget: a slot on a recipe page.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;

public class SlotWidget {
    /** Marks the slot as the recipe's result (for EMI's recipe tree and favourites; nothing here). */
    public SlotWidget recipeContext(EmiRecipe recipe) {
        return this;
    }
}
