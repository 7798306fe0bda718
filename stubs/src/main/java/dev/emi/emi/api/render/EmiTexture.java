// Stand-in for EMI's EmiTexture: a texture region EMI draws on pages.
package dev.emi.emi.api.render;

public class EmiTexture implements EmiRenderable {
    public static final EmiTexture EMPTY_ARROW = new EmiTexture();

    private EmiTexture() {
    }
}
