// Stand-in for EMI's EmiBrewingRecipe: a brewing stand page (bottle + ingredient = result).
package dev.emi.emi.recipe;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * EMI's own class also lays out the brewing stand background, slots and arrow on the page; this
 * stub adds none of them.
 */
public class EmiBrewingRecipe implements EmiRecipe {
    private final EmiStack input;
    private final EmiIngredient ingredient;
    private final EmiStack output;
    private final Identifier id;

    public EmiBrewingRecipe(EmiStack input, EmiIngredient ingredient, EmiStack output, Identifier id) {
        this.input = input;
        this.ingredient = ingredient;
        this.output = output;
        this.id = id;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return VanillaEmiRecipeCategories.BREWING;
    }

    @Override
    public Identifier getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return List.of(input, ingredient);
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of(output);
    }

    /** The page is presentation: no widgets. */
    @Override
    public void addWidgets(WidgetHolder widgets) {
    }
}
