// Stand-in for JEI's IRecipeExtrasBuilder: adds the arrows and texts of a recipe page.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    IPlaceable<?> addAnimatedRecipeArrow(int ticksPerCycle);

    ITextWidget addText(Component text, int maxWidth, int maxHeight);
}
