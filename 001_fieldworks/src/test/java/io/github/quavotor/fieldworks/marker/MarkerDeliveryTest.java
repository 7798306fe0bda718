package io.github.quavotor.fieldworks.marker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.fieldworks.ore.PatchDisc;
import io.github.quavotor.fieldworks.ore.PatchId;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class MarkerDeliveryTest {

    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final UUID PLAYER = new UUID(1, 2);

    private final PatchMarker iron = new PatchMarker("iron", 8, 70, 24, 5000);
    private final PatchMarker oil = new PatchMarker("crude_oil", 40, 66, -8, 900_000);
    private final Map<PatchMarker, Long> left = new HashMap<>(Map.of(iron, 5000L, oil, 900_000L));
    private final MarkerDelivery.Amounts amounts = (dimension, marker) -> left.get(marker);

    @Test
    void aMarkerNamesTheLedgerEntryOfItsDisc() {
        PatchDisc disc = new PatchDisc(OreResource.IRON, 0.7, 200, 8, 24);
        assertEquals(PatchId.of(OVERWORLD, disc), iron.id(OVERWORLD));
        assertTrue(oil.isOil() && !iron.isOil());
    }

    @Test
    void markersGoOutOnceAndAgainAfterLogoutOrADimensionChange() {
        MarkerDelivery delivery = new MarkerDelivery();
        Set<PatchMarker> found = new LinkedHashSet<>(List.of(iron));
        delivery.observe(PLAYER, OVERWORLD, found);
        assertEquals(List.of(new MarkerDelivery.Update(iron, 5000)), delivery.take(PLAYER, amounts));
        delivery.observe(PLAYER, OVERWORLD, found);
        assertEquals(List.of(), delivery.take(PLAYER, amounts));

        // A marker found later goes out without waiting for the next observe.
        delivery.found(OVERWORLD, oil);
        delivery.found(NETHER, new PatchMarker("quartz", 0, 40, 0, 100));
        assertEquals(List.of(new MarkerDelivery.Update(oil, 900_000)), delivery.take(PLAYER, amounts));
        found.add(oil);

        delivery.logout(PLAYER);
        assertEquals(List.of(), delivery.take(PLAYER, amounts));
        delivery.observe(PLAYER, OVERWORLD, found);
        assertEquals(2, delivery.take(PLAYER, amounts).size());

        delivery.observe(PLAYER, NETHER, Set.of());
        delivery.observe(PLAYER, OVERWORLD, found);
        assertEquals(2, delivery.take(PLAYER, amounts).size());
    }

    @Test
    void aRefreshSendsTheAmountsThatChanged() {
        MarkerDelivery delivery = new MarkerDelivery();
        delivery.observe(PLAYER, OVERWORLD, Set.of(iron, oil));
        delivery.take(PLAYER, amounts);
        left.put(iron, 4990L);
        // Nothing goes out before the refresh, and the nether's refresh is not this player's.
        delivery.refresh(NETHER);
        assertEquals(List.of(), delivery.take(PLAYER, amounts));
        delivery.refresh(OVERWORLD);
        assertEquals(List.of(new MarkerDelivery.Update(iron, 4990)), delivery.take(PLAYER, amounts));
        delivery.refresh(OVERWORLD);
        assertEquals(List.of(), delivery.take(PLAYER, amounts));
    }

    @Test
    void anUpdateSurvivesItsStreamCodec() {
        ByteBuf buf = Unpooled.buffer();
        MarkerDelivery.Update update = new MarkerDelivery.Update(new PatchMarker("gold", -3, 64, 1_000_000, 1L << 40), 77);
        MarkerDelivery.Update.STREAM_CODEC.encode(buf, update);
        assertEquals(update, MarkerDelivery.Update.STREAM_CODEC.decode(buf));
    }
}
