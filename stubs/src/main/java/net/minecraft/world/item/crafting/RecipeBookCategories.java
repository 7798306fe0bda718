// Stand-in for Minecraft's RecipeBookCategories: the recipe book tabs recipes name.
package net.minecraft.world.item.crafting;

public final class RecipeBookCategories {
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory();
}
