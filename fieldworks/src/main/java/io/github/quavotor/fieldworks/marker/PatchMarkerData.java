/*
 * Persists the found markers as saved data on the overworld and sits in front of a MarkerDelivery
 * that tracks delivery per player. The codec saves only the found markers, so after a load the
 * delivery state starts empty and is rebuilt as players are observed again.
 */
package io.github.quavotor.fieldworks.marker;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Stored with the overworld: the markers found in every dimension are saved, while the delivery
 * state kept for players is not.
 */
public final class PatchMarkerData extends SavedData {
    public static final SavedDataType<PatchMarkerData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("fieldworks", "patch_markers"),
            PatchMarkerData::new,
            FoundPatches.CODEC.xmap(PatchMarkerData::new, data -> data.found));

    private final FoundPatches found;
    private final MarkerDelivery delivery = new MarkerDelivery();

    public PatchMarkerData() {
        this(new FoundPatches());
    }

    private PatchMarkerData(FoundPatches found) {
        this.found = found;
    }

    public static PatchMarkerData get(MinecraftServer server) {
        // Every dimension shares this one instance because it is always looked up from the
        // overworld's data storage.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Only markers never found before are delivered and mark the data dirty.
     */
    public void found(String dimension, Collection<PatchMarker> markers) {
        for (PatchMarker marker : markers) {
            if (found.add(dimension, marker)) {
                // Delivery is told only of markers that the found set accepted, so a chunk sent
                // again to a player queues nothing new.
                delivery.found(dimension, marker);
                setDirty();
            }
        }
    }

    public void observe(UUID player, String dimension) {
        // The whole set found so far in that dimension is handed over on each observe.
        delivery.observe(player, dimension, found.in(dimension));
    }

    public void refresh(String dimension) {
        delivery.refresh(dimension);
    }

    public List<MarkerDelivery.Update> takeMarkers(UUID player, MarkerDelivery.Amounts amounts) {
        return delivery.take(player, amounts);
    }

    public void logout(UUID player) {
        delivery.logout(player);
    }
}
