// Stand-in for Minecraft's RecipeInput: what a recipe is matched against (the harvest recipe takes none).
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
