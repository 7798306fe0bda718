// Stand-in for Minecraft's OverlayTexture: only the "no overlay" coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt tint (v 10), no flash (u 0), packed. */
    public static final int NO_OVERLAY = 10 << 16;
}
