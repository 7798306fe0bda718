/*
 * Connects NeoForge events to the marker store. Chunk-sent events record newly found markers, the
 * server tick pushes pending updates to each player every few ticks, and logout clears a player's
 * delivery state. For each player a delivery pass runs observe, then an occasional refresh of
 * their dimension, then take. The amounts shown come from oil totals or from the patch ledger.
 */
package io.github.quavotor.fieldworks.marker;

import io.github.quavotor.fieldworks.network.PatchMarkersPacket;
import io.github.quavotor.fieldworks.ore.PatchLedgerData;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Turns chunk activity into the markers players see.
 */
public final class MarkerEvents {
    /** Ticks a player must have been in the world before markers are sent to them. */
    private static final int LOGIN_GRACE_TICKS = 40;
    /**
     * Server ticks between delivery passes: with 4, players are served at ticks 0, 4, 8 and so on.
     */
    private static final int TICKS_PER_SEND = 4;
    /**
     * Refreshes run on ticks divisible by 100, and since 100 is a multiple of 4, every refresh
     * tick is also a send tick.
     */
    private static final int TICKS_PER_REFRESH = 100;

    private MarkerEvents() {}

    /**
     * Records the markers of patches centred in a chunk as it is sent to a player.
     */
    public static void onChunkSent(ChunkWatchEvent.Sent event) {
        // A chunk with no structure starts cannot hold a patch centre, so the scan is skipped.
        if (event.getChunk().getAllStarts().isEmpty()) {
            return;
        }
        ServerLevel level = event.getLevel();
        List<PatchMarker> found = FoundPatchMarkers.centredIn(level, event.getChunk());
        if (!found.isEmpty()) {
            PatchMarkerData.get(level.getServer()).found(level.dimension().identifier().toString(), found);
        }
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        int ticks = server.getTickCount();
        if (ticks % TICKS_PER_SEND != 0) {
            return;
        }
        PatchMarkerData data = PatchMarkerData.get(server);
        MarkerDelivery.Amounts amounts = amounts(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.tickCount < LOGIN_GRACE_TICKS) {
                continue;
            }
            ServerLevel level = player.level();
            String dimension = level.dimension().identifier().toString();
            data.observe(player.getUUID(), dimension);
            // The refresh is triggered inside the per-player loop, so a dimension holding several
            // players is refreshed once per player on that tick.
            if (ticks % TICKS_PER_REFRESH == 0) {
                data.refresh(dimension);
            }
            List<MarkerDelivery.Update> markers = data.takeMarkers(player.getUUID(), amounts);
            if (!markers.isEmpty()) {
                PacketDistributor.sendToPlayer(player, new PatchMarkersPacket(level.dimension(), markers));
            }
        }
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PatchMarkerData.get(player.level().getServer()).logout(player.getUUID());
        }
    }

    /**
     * Oil fields report their total; every other patch reports what its ledger says is left.
     */
    public static MarkerDelivery.Amounts amounts(MinecraftServer server) {
        PatchLedgerData ledger = PatchLedgerData.get(server);
        // The ledger is fetched once per call and captured by the lambda. A non-oil patch is
        // looked up by its per-dimension id, with its total passed along to remaining.
        return (dimension, marker) -> marker.isOil()
                ? marker.total()
                : ledger.remaining(marker.id(dimension), marker.total());
    }
}
