// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling overlay type.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** The break progress drawn over a block (never drawn here). */
    public static class CrumblingOverlay {
    }
}
