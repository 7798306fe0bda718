// Stand-in for EMI's EmiRecipe: one recipe page.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    @Nullable Identifier getId();

    List<EmiIngredient> getInputs();

    List<EmiStack> getOutputs();

    /** Places the page's slots, arrows and texts. */
    void addWidgets(WidgetHolder widgets);
}
