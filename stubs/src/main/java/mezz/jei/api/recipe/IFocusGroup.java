// Stand-in for JEI's IFocusGroup: what the player looked up (the stand-in always lays out unfocused).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
