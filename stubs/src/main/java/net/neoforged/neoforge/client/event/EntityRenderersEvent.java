// Stand-in for NeoForge's EntityRenderersEvent: only its block entity renderer registration.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

import standin.ClientHost;

public abstract class EntityRenderersEvent extends Event {
    /** The mod-bus event where block entity types get their renderers. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            ClientHost.RENDERERS.put(type, provider);
        }
    }
}
