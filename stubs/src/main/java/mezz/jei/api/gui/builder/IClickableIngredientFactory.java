// Stand-in for JEI's IClickableIngredientFactory: turns what a screen shows under the mouse into a JEI ingredient.
package mezz.jei.api.gui.builder;

import java.util.Optional;

import mezz.jei.api.runtime.IClickableIngredient;

import net.minecraft.world.item.ItemStack;

public interface IClickableIngredientFactory {
    IBuilder createBuilder(ItemStack stack);

    interface IBuilder {
        /** The ingredient over the given screen area. */
        Optional<IClickableIngredient<?>> buildWithArea(int x, int y, int width, int height);
    }
}
