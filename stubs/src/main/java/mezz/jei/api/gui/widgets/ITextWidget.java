// Stand-in for JEI's ITextWidget: a line of text on a recipe page.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

public interface ITextWidget extends IPlaceable<ITextWidget> {
    ITextWidget setColor(int color);
}
