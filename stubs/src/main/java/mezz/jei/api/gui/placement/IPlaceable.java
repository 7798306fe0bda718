// Stand-in for JEI's IPlaceable: a widget that can be moved on the recipe page.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS> {
    THIS setPosition(int x, int y);
}
