// Stand-in for JEI's IClickableIngredient: an ingredient found on screen, with the area it covers.
package mezz.jei.api.runtime;

public interface IClickableIngredient<T> {
}
