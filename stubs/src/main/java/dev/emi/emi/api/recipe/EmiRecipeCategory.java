// Stand-in for EMI's EmiRecipeCategory: a tab of recipe pages, with its icon.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.render.EmiRenderable;

import net.minecraft.resources.Identifier;

public class EmiRecipeCategory {
    private final Identifier id;

    public EmiRecipeCategory(Identifier id, EmiRenderable icon) {
        this.id = id;
    }

    public Identifier getId() {
        return id;
    }
}
