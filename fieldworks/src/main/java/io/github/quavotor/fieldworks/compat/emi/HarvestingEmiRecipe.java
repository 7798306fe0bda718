package io.github.quavotor.fieldworks.compat.emi;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import io.github.quavotor.fieldworks.compat.HarvestRecipeLines;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.harvester.HarvestRecipeView;

/**
 * A harvest recipe, as a page in EMI.
 *
 * <p>The slots are EMI widgets; the text lines and layout values come from
 * {@link HarvestRecipeLines}.
 */
final class HarvestingEmiRecipe extends BasicEmiRecipe {

    /**
     * Kept for the widgets and the default test, after the constructor fills inputs and outputs.
     */
    private final HarvestRecipeView view;

    HarvestingEmiRecipe(EmiRecipeCategory category, HarvestRecipeView view) {
        super(category, view.id(), HarvestRecipeLines.WIDTH, HarvestRecipeLines.HEIGHT);
        this.view = view;

        // Every block the source can be, as one ingredient.
        inputs.add(EmiIngredient.of(view.sourceIcons().stream().map(EmiStack::of).toList()));

        // The fluid, when present, is always the second input; addWidgets relies on that order.
        if (!view.fluids().isEmpty()) {
            // Any of the accepted fluids, as one ingredient.
            inputs.add(EmiIngredient.of(view.fluids().stream()
                    .map(fluid -> EmiStack.of(fluid, view.fluidAmount()))
                    .toList()));
        }

        // Crude if the recipe makes any, else the result unless the source
        // breaks for its loot.
        if (view.crude() > 0) {
            // Crude outputs take their amount from the view; no output at all when the source
            // breaks for loot and makes no crude.
            outputs.add(EmiStack.of(CrudeOil.SOURCE.get(), view.crude()));
        } else if (!view.breaksForLoot()) {
            outputs.add(EmiStack.of(view.result()));
        }
    }

    /** Whether this is the default recipe. */
    boolean isDefault() {
        return view.isDefault();
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        // The arrow and output move right when a fluid slot is shown.
        int shift = HarvestRecipeLines.shift(view);

        // The source is always input 0.
        widgets.addSlot(inputs.get(0), 0, 4);
        if (inputs.size() > 1) {
            widgets.addSlot(inputs.get(1), 20, 4);
        }
        // 24 with no fluid, 44 with one, clear of the fluid slot at 20.
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 24 + shift, 5);

        // Duration is in ticks; the filling arrow takes milliseconds.
        widgets.addFillingArrow(24 + shift, 5, Math.max(view.duration(), 1) * 50);
        // An empty slot keeps the layout when the recipe shows no output.
        widgets.addSlot(outputs.isEmpty() ? EmiStack.EMPTY : outputs.get(0), 54 + shift, 4)
                .recipeContext(this);

        // Text rows 11 pixels apart in grey; lines that come back empty draw nothing.
        widgets.addText(HarvestRecipeLines.seconds(view), 0, 24, 0xFF808080, false);
        widgets.addText(HarvestRecipeLines.note(view), 0, 35, 0xFF808080, false);
        widgets.addText(HarvestRecipeLines.detail(view), 0, 46, 0xFF808080, false);
    }
}
