/*
 * Entry point that NeoForge constructs with the mod event bus and container. The constructor
 * registers config, the shared registries and each feature's own registers on the mod bus. It then
 * attaches mod-bus listeners for the creative tab and network payloads, and game-bus listeners for
 * block breaking and marker tracking. Client-side fluid, harvester and patch-map hooks are added
 * only when the running dist is the client. registerPayloads later declares the four packets under
 * a single protocol version.
 */
package io.github.quavotor.fieldworks;

import io.github.quavotor.fieldworks.config.FieldworksConfig;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.fluid.MagmaSlurry;
import io.github.quavotor.fieldworks.fluid.client.CrudeOilClient;
import io.github.quavotor.fieldworks.fluid.client.DrillingMudClient;
import io.github.quavotor.fieldworks.fluid.client.MagmaSlurryClient;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.client.HarvesterClient;
import io.github.quavotor.fieldworks.marker.MarkerEvents;
import io.github.quavotor.fieldworks.marker.client.PatchMapClient;
import io.github.quavotor.fieldworks.network.ClearHeldRecipePacket;
import io.github.quavotor.fieldworks.network.HeldRecipeSyncPacket;
import io.github.quavotor.fieldworks.network.HoldRecipePacket;
import io.github.quavotor.fieldworks.network.PatchMarkersPacket;
import io.github.quavotor.fieldworks.oil.Tar;
import io.github.quavotor.fieldworks.ore.OreDefaultAmount;
import io.github.quavotor.fieldworks.ore.OreMining;
import io.github.quavotor.fieldworks.worldgen.FieldworksWorldgen;
import io.github.quavotor.libworks.gallery.GalleryPack;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(Fieldworks.MOD_ID)
public final class Fieldworks {
    public static final String MOD_ID = "fieldworks";

    /** Network protocol version. */
    private static final String NETWORK_VERSION = "1";

    public Fieldworks(IEventBus modBus, ModContainer container) {
        FieldworksConfig.register(container);
        FieldworksRegistries.register(modBus);
        CrudeOil.register(modBus);
        DrillingMud.register(modBus);
        MagmaSlurry.register(modBus);
        Tar.register(modBus);
        OreDefaultAmount.register(modBus);
        Harvesters.register(modBus);
        FieldworksWorldgen.register(modBus);
        GalleryPack.register(modBus, MOD_ID);

        // These two go on the mod bus, which carries setup events such as tab building and payload
        // registration.
        modBus.addListener(WorksTabContents::add);
        modBus.addListener(Fieldworks::registerPayloads);
        // Gameplay events go on the global NeoForge bus instead: block breaks for ore mining, and
        // chunk sends, server ticks and logouts for patch markers.
        NeoForge.EVENT_BUS.addListener(OreMining::onBreak);
        NeoForge.EVENT_BUS.addListener(MarkerEvents::onChunkSent);
        NeoForge.EVENT_BUS.addListener(MarkerEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(MarkerEvents::onLogout);

        // On a dedicated server this branch is skipped, so none of these client registrations run
        // there.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            CrudeOilClient.register(modBus);
            DrillingMudClient.register(modBus);
            MagmaSlurryClient.register(modBus);
            HarvesterClient.register(modBus);
            PatchMapClient.register();
        }
    }

    /**
     * Chained on one registrar: PatchMarkersPacket and HeldRecipeSyncPacket travel server to
     * client, and HoldRecipePacket and ClearHeldRecipePacket travel client to server. Each call
     * pairs a payload type with the stream codec that reads and writes it and the handler that
     * receives it.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(NETWORK_VERSION);
        registrar.playToClient(PatchMarkersPacket.TYPE, PatchMarkersPacket.STREAM_CODEC,
                PatchMarkersPacket::handle)
                .playToServer(HoldRecipePacket.TYPE, HoldRecipePacket.STREAM_CODEC,
                        HoldRecipePacket::handle)
                .playToServer(ClearHeldRecipePacket.TYPE, ClearHeldRecipePacket.STREAM_CODEC,
                        ClearHeldRecipePacket::handle)
                .playToClient(HeldRecipeSyncPacket.TYPE, HeldRecipeSyncPacket.STREAM_CODEC,
                        HeldRecipeSyncPacket::handle);
    }
}
