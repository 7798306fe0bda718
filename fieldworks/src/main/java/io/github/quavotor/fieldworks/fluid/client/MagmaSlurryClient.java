/*
 * Registers one client fluid model for both the slurry source and flowing fluids. It reuses the
 * vanilla lava still and flow textures and colours them with one constant tint. Callers pass the
 * mod event bus to register, so the model is added when the fluid model registration event fires.
 */
package io.github.quavotor.fieldworks.fluid.client;

import io.github.quavotor.fieldworks.fluid.MagmaSlurry;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.fluid.FluidTintSources;

public final class MagmaSlurryClient {

    private static final Material STILL = new Material(Identifier.withDefaultNamespace("block/lava_still"));
    private static final Material FLOWING = new Material(Identifier.withDefaultNamespace("block/lava_flow"));
    /**
     * ARGB value with full alpha in the top byte, handed to a constant tint source so it applies
     * the same everywhere.
     */
    private static final int TINT = 0xFF9C4A3C;

    private MagmaSlurryClient() {}

    public static void register(IEventBus modBus) {
        modBus.addListener(MagmaSlurryClient::registerFluidModels);
    }

    private static void registerFluidModels(RegisterFluidModelsEvent event) {
        // One model serves both fluids, so source and flowing slurry differ only in which lava
        // texture is drawn.
        event.register(new FluidModel.Unbaked(STILL, FLOWING, null, FluidTintSources.constant(TINT)),
                MagmaSlurry.SOURCE, MagmaSlurry.FLOWING);
    }
}
