// Stand-in for EMI's BasicEmiRecipe: a recipe page whose inputs and outputs subclasses fill.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public abstract class BasicEmiRecipe implements EmiRecipe {
    protected final EmiRecipeCategory category;
    protected final @Nullable Identifier id;
    protected List<EmiIngredient> inputs = new ArrayList<>();
    protected List<EmiStack> outputs = new ArrayList<>();

    /**
     * Width and height are ignored in this stub, while EMI's BasicEmiRecipe keeps them as the
     * page's display size.
     */
    public BasicEmiRecipe(EmiRecipeCategory category, @Nullable Identifier id, int width, int height) {
        this.category = category;
        this.id = id;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public @Nullable Identifier getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return outputs;
    }
}
