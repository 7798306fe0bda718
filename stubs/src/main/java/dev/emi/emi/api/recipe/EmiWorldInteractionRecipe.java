// Stand-in for EMI's EmiWorldInteractionRecipe: "this meets that and makes this", built with a Builder.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Catalyst right inputs are not inputs: they are not used up. The page is presentation: no widgets. */
public class EmiWorldInteractionRecipe implements EmiRecipe {
    private final @Nullable Identifier id;
    private final List<EmiIngredient> inputs;
    private final List<EmiStack> outputs;

    private EmiWorldInteractionRecipe(Builder builder) {
        this.id = builder.id;
        this.inputs = List.copyOf(builder.inputs);
        this.outputs = List.copyOf(builder.outputs);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return VanillaEmiRecipeCategories.WORLD_INTERACTION;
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

    @Override
    public void addWidgets(WidgetHolder widgets) {
    }

    public static class Builder {
        private final List<EmiIngredient> inputs = new ArrayList<>();
        private final List<EmiStack> outputs = new ArrayList<>();
        private @Nullable Identifier id;

        private Builder() {
        }

        public Builder leftInput(EmiIngredient stack) {
            inputs.add(stack);
            return this;
        }

        /**
         * A catalyst right input is dropped entirely in this stub, while EMI's builder keeps it so
         * the page still shows it.
         */
        public Builder rightInput(EmiIngredient stack, boolean catalyst) {
            if (!catalyst) inputs.add(stack);
            return this;
        }

        public Builder output(EmiStack stack) {
            outputs.add(stack);
            return this;
        }

        public Builder id(Identifier id) {
            this.id = id;
            return this;
        }

        public EmiWorldInteractionRecipe build() {
            return new EmiWorldInteractionRecipe(this);
        }
    }
}
