package io.github.quavotor.fieldworks.marker.client;

import io.github.quavotor.fieldworks.marker.MarkerDelivery;
import io.github.quavotor.fieldworks.marker.PatchAmount;
import io.github.quavotor.fieldworks.marker.PatchMarker;
import io.github.quavotor.fieldworks.network.PatchMarkersPacket;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client side of patch markers: the markers received for each dimension, with the amount left in each. A map
 * reads them through {@link #shown}; the {@link MapMarkerRenderer}s added here are told whenever they change.
 *
 * <p>Everything is forgotten when the client leaves its world: the server sends every marker again after the next
 * login.
 */
public final class PatchMapClient {
    /** Per dimension, each marker with the amount last received; linked, so markers keep the order they came in. */
    private static final Map<ResourceKey<Level>, Map<PatchMarker, Long>> MARKERS = new HashMap<>();
    private static final List<MapMarkerRenderer> RENDERERS = new CopyOnWriteArrayList<>();

    /** What a map shows of one marker: the marker, and the amount left in its patch. */
    public record Shown(PatchMarker marker, long amount) {
        /** The amount as printed on the map, e.g. "1.2k". */
        public String label() {
            return PatchAmount.format(amount);
        }
    }

    private PatchMapClient() {}

    /** Call this once, on the client only. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(PatchMapClient::onLoggingOut);
    }

    /** Tells {@code renderer} whenever the markers change. */
    public static void addRenderer(MapMarkerRenderer renderer) {
        RENDERERS.add(renderer);
    }

    /**
     * Takes the markers of a {@link PatchMarkersPacket}: new markers are added, known ones take their new amount.
     * Renderers are told only when something changed.
     */
    public static void receive(ResourceKey<Level> dimension, List<MarkerDelivery.Update> updates) {
        Map<PatchMarker, Long> markers = MARKERS.computeIfAbsent(dimension, key -> new LinkedHashMap<>());
        boolean changed = false;
        for (MarkerDelivery.Update update : updates) {
            Long before = markers.put(update.marker(), update.amount());
            changed |= before == null || before != update.amount();
        }
        if (changed) {
            changed();
        }
    }

    /** The markers a map of {@code dimension} shows, in the order they first arrived. */
    public static List<Shown> shown(ResourceKey<Level> dimension) {
        return MARKERS.getOrDefault(dimension, Map.of()).entrySet().stream()
                .map(entry -> new Shown(entry.getKey(), entry.getValue()))
                .toList();
    }

    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        if (!MARKERS.isEmpty()) {
            MARKERS.clear();
            changed();
        }
    }

    private static void changed() {
        RENDERERS.forEach(MapMarkerRenderer::markersChanged);
    }
}
