/*
 * Unit-tests MarkerDelivery and FoundPatches without a Host. It checks which marker updates a
 * player takes, depending on the dimension last observed for them, and that adding a patch again
 * with a changed position adds no second marker. Each take passes a lookup into a local map of
 * amounts left, so a put into that map changes the amount the next update carries.
 */
package io.github.quavotor.fieldworks.marker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The marker rules that the host's run (MarkerEventsTest) does not reach: dimensions, and a patch found again. */
class MarkerDeliveryTest {

    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final UUID PLAYER = new UUID(1, 2);

    private final PatchMarker iron = new PatchMarker("iron", 8, 70, 24, 5000);

    @Test
    void aPlayerGetsOnlyTheMarkersOfTheirDimensionAndAllAgainAfterAChange() {
        Map<PatchMarker, Long> left = new HashMap<>(Map.of(iron, 5000L));
        MarkerDelivery delivery = new MarkerDelivery();
        delivery.observe(PLAYER, OVERWORLD, Set.of(iron));
        // The first take after an observe yields one update, carrying the amount the lookup gives:
        // 5000.
        assertEquals(List.of(new MarkerDelivery.Update(iron, 5000)), delivery.take(PLAYER, (d, m) -> left.get(m)));

        // Another dimension's finds and refreshes are not this player's.
        left.put(iron, 4990L);
        delivery.found(NETHER, new PatchMarker("quartz", 0, 40, 0, 100));
        delivery.refresh(NETHER);
        // A find and a refresh in the nether yield nothing for a player last observed in the
        // overworld.
        assertEquals(List.of(), delivery.take(PLAYER, (d, m) -> left.get(m)));

        delivery.observe(PLAYER, NETHER, Set.of());
        delivery.observe(PLAYER, OVERWORLD, Set.of(iron));
        // Observing the nether and then the overworld again makes the player take every overworld
        // marker anew, now carrying 4990.
        assertEquals(List.of(new MarkerDelivery.Update(iron, 4990)), delivery.take(PLAYER, (d, m) -> left.get(m)));
    }

    @Test
    void aPatchFoundAgainAfterItsSurfaceChangedIsNoNewMarker() {
        FoundPatches found = new FoundPatches();
        assertTrue(found.add(OVERWORLD, iron));
        // The second marker differs only in its third argument, 69 for 70, and add returns false
        // for it.
        assertFalse(found.add(OVERWORLD, new PatchMarker("iron", 8, 69, 24, 5000)));
    }
}
