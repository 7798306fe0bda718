package io.github.quavotor.fieldworks.marker;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Which markers each player still has to be sent. A player gets every marker of the dimension they are in once, then
 * again whenever the amount left in it changes and a refresh asks for it. Nothing here is saved: a player who logs
 * out, or changes dimension, is sent everything again.
 */
public final class MarkerDelivery {

    private final Map<UUID, Recipient> players = new HashMap<>();

    /** The amount left in a marker's patch. */
    @FunctionalInterface
    public interface Amounts {
        long amount(String dimension, PatchMarker marker);
    }

    /** A marker sent to a player with the amount left in it. */
    public record Update(PatchMarker marker, long amount) {

        public static final StreamCodec<ByteBuf, Update> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, update -> update.marker().resource(),
                ByteBufCodecs.VAR_INT, update -> update.marker().x(),
                ByteBufCodecs.VAR_INT, update -> update.marker().y(),
                ByteBufCodecs.VAR_INT, update -> update.marker().z(),
                ByteBufCodecs.VAR_LONG, update -> update.marker().total(),
                ByteBufCodecs.VAR_LONG, Update::amount,
                (resource, x, y, z, total, amount) -> new Update(new PatchMarker(resource, x, y, z, total), amount));
    }

    /** One player's state: the dimension they were last seen in, what they were sent, and what is due. */
    private static final class Recipient {
        private final String dimension;
        /** The amount last sent for each marker. */
        private final Map<PatchMarker, Long> sent = new HashMap<>();
        /** Linked, so markers go out in the order they became due. */
        private final Set<PatchMarker> due = new LinkedHashSet<>();

        private Recipient(String dimension) {
            this.dimension = dimension;
        }
    }

    /** A new marker is due to every player in its dimension. */
    public void found(String dimension, PatchMarker marker) {
        for (Recipient recipient : players.values()) {
            if (recipient.dimension.equals(dimension)) {
                recipient.due.add(marker);
            }
        }
    }

    /**
     * Notes the player in the dimension, with all of its markers. A player seen first, or in another dimension than
     * before, starts afresh; every marker not yet sent to them becomes due.
     */
    public void observe(UUID player, String dimension, Set<PatchMarker> markers) {
        Recipient state = players.get(player);
        if (state == null || !state.dimension.equals(dimension)) {
            state = new Recipient(dimension);
            players.put(player, state);
        }
        for (PatchMarker marker : markers) {
            if (!state.sent.containsKey(marker)) {
                state.due.add(marker);
            }
        }
    }

    /** Every marker already sent to players in the dimension is due again, so changed amounts go out. */
    public void refresh(String dimension) {
        for (Recipient recipient : players.values()) {
            if (recipient.dimension.equals(dimension)) {
                recipient.due.addAll(recipient.sent.keySet());
            }
        }
    }

    /**
     * The updates due to the player, with their amounts now, marked as sent. A marker due again whose amount is what
     * the player was last sent is skipped, so a refresh sends only changes.
     */
    public List<Update> take(UUID player, Amounts amounts) {
        Recipient state = players.get(player);
        if (state == null) {
            return List.of();
        }
        List<Update> updates = new ArrayList<>();
        for (PatchMarker marker : state.due) {
            long amount = amounts.amount(state.dimension, marker);
            // put returns the amount sent before, or null for a marker never sent.
            if (!Objects.equals(state.sent.put(marker, amount), amount)) {
                updates.add(new Update(marker, amount));
            }
        }
        state.due.clear();
        return updates;
    }

    /** Forgets the player, so they are sent everything again when they come back. */
    public void logout(UUID player) {
        players.remove(player);
    }
}
