/*
 * Tests OreDelta, a counter of draws kept per block key. Draws pay out until a block's initial
 * amount is spent, and after that they pay nothing. Retiring a key restores the full amount. A
 * delta must also survive a round trip through its JSON codec.
 */
package io.github.quavotor.fieldworks.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.Test;

class OreDeltaTest {

    @Test
    void aBlockDrawnDryPaysNothingAndStaysExhaustedUntilRetired() {
        OreDelta delta = new OreDelta();
        // With an initial amount of 2, the first draw pays 1 and leaves 1. The second pays 1,
        // leaves 0 and sets the exhausted flag.
        assertEquals(new OreDelta.Draw(1, 1, false), delta.draw(7L, 2));
        assertEquals(new OreDelta.Draw(1, 0, true), delta.draw(7L, 2));
        // Past the initial amount nothing is paid and the count does not move.
        assertEquals(new OreDelta.Draw(0, 0, true), delta.draw(7L, 2));
        assertEquals(0, delta.remaining(7L, 2));
        // Another block is untouched.
        assertEquals(2, delta.remaining(8L, 2));
        // Retiring forgets the block's draws, so it reads back at its full initial amount.
        delta.retire(7L);
        assertEquals(2, delta.remaining(7L, 2));
    }

    @Test
    void aDeltaSurvivesItsCodec() {
        OreDelta delta = new OreDelta();
        // A large negative key checks that such keys survive encoding. Two draws from 5 leave 3.
        delta.draw(-123_456_789_012L, 5);
        delta.draw(-123_456_789_012L, 5);
        delta.draw(42L, 5);
        JsonElement json = OreCodecs.DELTA.encodeStart(JsonOps.INSTANCE, delta).getOrThrow();
        OreDelta back = OreCodecs.DELTA.parse(JsonOps.INSTANCE, json).getOrThrow();
        assertEquals(delta.drawn(), back.drawn());
        assertEquals(3, back.remaining(-123_456_789_012L, 5));
        // A key that is no packed position is refused, not thrown.
        assertTrue(OreCodecs.DELTA.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"x\": 1}")).isError());
    }
}
