// Stand-in for Minecraft's PlayerList: the logged-in players and the chunks each has been sent.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

/** Each chunk within the view distance of a player is sent to them once, nearest rings first, until logout. */
public class PlayerList {
    private static final int VIEW_DISTANCE = 4;

    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Set<String>> sent = new HashMap<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Stand-in (no connection): logs the player in and sends the chunks around them. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        sendChunks();
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        sent.remove(player.getUUID());
    }

    /** Stand-in: sends every player the chunks that came into view since the last call. */
    public void sendChunks() {
        for (ServerPlayer player : List.copyOf(players)) {
            ServerLevel level = player.level();
            Set<String> known = sent.computeIfAbsent(player.getUUID(), _ -> new HashSet<>());
            // The chunks of a level the player has left are forgotten, as the client forgets them.
            String dimension = level.dimension().identifier() + " ";
            known.removeIf(key -> !key.startsWith(dimension));
            int cx = player.blockPosition().getX() >> 4;
            int cz = player.blockPosition().getZ() >> 4;
            for (int ring = 0; ring <= VIEW_DISTANCE; ring++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    for (int dz = -ring; dz <= ring; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                        String key = dimension + (cx + dx) + " " + (cz + dz);
                        if (known.add(key)) {
                            LevelChunk chunk = level.getChunk(cx + dx, cz + dz);
                            NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, chunk, level));
                        }
                    }
                }
            }
        }
    }
}
