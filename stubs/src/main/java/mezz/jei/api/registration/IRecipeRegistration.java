// Stand-in for JEI's IRecipeRegistration: plugins add recipes and info pages here.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRecipeRegistration {
    IJeiHelpers getJeiHelpers();

    <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes);

    void addItemStackInfo(ItemStack stack, Component... descriptionComponents);

    <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType,
                               Component... descriptionComponents);
}
