package io.github.quavotor.fieldworks.fluid.client;

import io.github.quavotor.fieldworks.fluid.DrillingMud;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.fluid.FluidTintSources;

/** Drilling mud's client side: its fluid model, clay brown over blank placeholder textures. */
public final class DrillingMudClient {

    private static final Material STILL = new Material(Identifier.fromNamespaceAndPath("fieldworks", "block/drilling_mud_still"));
    private static final Material FLOWING = new Material(Identifier.fromNamespaceAndPath("fieldworks", "block/drilling_mud_flow"));
    private static final int TINT = 0xFF7A5A3C;

    private DrillingMudClient() {}

    /** Call this once on the mod event bus, on the client only. */
    public static void register(IEventBus modBus) {
        modBus.addListener(DrillingMudClient::registerFluidModels);
    }

    private static void registerFluidModels(RegisterFluidModelsEvent event) {
        // The textures are grey, so the one fixed tint gives the colour; the source and the flowing fluid share it.
        event.register(new FluidModel.Unbaked(STILL, FLOWING, null, FluidTintSources.constant(TINT)),
                DrillingMud.SOURCE, DrillingMud.FLOWING);
    }
}
