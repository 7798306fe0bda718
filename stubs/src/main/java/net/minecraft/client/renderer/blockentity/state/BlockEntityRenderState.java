// Stand-in for Minecraft's BlockEntityRenderState: what a block entity renderer read from its entity this frame.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
}
