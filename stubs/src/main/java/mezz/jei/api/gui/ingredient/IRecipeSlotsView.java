// Stand-in for JEI's IRecipeSlotsView: the laid-out slots of one shown recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
