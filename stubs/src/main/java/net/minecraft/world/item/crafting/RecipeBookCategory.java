// Stand-in for Minecraft's RecipeBookCategory: a recipe book tab (the book itself is not modelled).
package net.minecraft.world.item.crafting;

public final class RecipeBookCategory {
}
