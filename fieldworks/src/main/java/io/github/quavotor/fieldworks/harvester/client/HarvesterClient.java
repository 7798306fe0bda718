package io.github.quavotor.fieldworks.harvester.client;

import io.github.quavotor.fieldworks.harvester.Harvesters;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * The harvester's client-only wiring: the screen, and the renderer that draws
 * the drill in the world.
 */
public final class HarvesterClient {
    /**
     * Holds only static wiring, so it is never instantiated.
     */
    private HarvesterClient() {}

    /** Wire the harvester's screen and renderer onto the mod bus. */
    public static void register(IEventBus modBus) {
        // Both listeners go on the mod bus, since menu screens and block entity renderers are
        // registered there.
        modBus.addListener(HarvesterClient::registerScreens);
        modBus.addListener(HarvesterClient::registerRenderers);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(Harvesters.MENU.get(),
                (menu, inventory, title) -> new HarvesterScreen(menu, inventory, title));
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The renderer keeps no state of its own, so the context is unused and each call returns a
        // fresh one.
        event.registerBlockEntityRenderer(Harvesters.BLOCK_ENTITY.get(),
                context -> new HarvesterRenderer());
    }
}
