// Stand-in for Minecraft's CameraRenderState: the camera of the frame (nothing is read from it here).
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
