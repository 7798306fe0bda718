/*
 * Checks that HarvesterTier's codec refuses tier JSON that could never work and names the
 * offending field, and that a Power's per-tick burn shares add up to one whole operation.
 */
package io.github.quavotor.fieldworks.harvester;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HarvesterTierTest {

    /**
     * Returns the codec's error message, or an empty string when the JSON decodes.
     */
    private static String parse(String json) {
        return HarvesterTier.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json))
                .error().map(error -> error.message()).orElse("");
    }

    @Test
    void tierFilesThatCouldNeverWorkAreRefused() {
        // A fuel-powered tier with rank and speed 1 decodes without error.
        assertEquals("", parse("{\"rank\": 1, \"speed\": 1, \"power\": {\"fuel\": true}}"));
        assertTrue(parse("{\"rank\": 2, \"speed\": 2, \"power\": {\"fe_per_tick\": 40}, \"fe_buffer\": 10}")
                .contains("fe_buffer"));
        // An empty power object is refused with a message containing "no power".
        assertTrue(parse("{\"rank\": 1, \"speed\": 1, \"power\": {}}").contains("no power"));
        assertTrue(parse("{\"rank\": 1, \"speed\": 0, \"power\": {\"fuel\": true}}").contains("speed"));
        assertTrue(parse("{\"rank\": 1, \"speed\": 1, \"power\": {\"fuel\": true, \"burn_per_operation\": 0}}")
                .contains("burn_per_operation"));
    }

    @Test
    void burnSharesAddUpToOneOperation() {
        // 200 does not split evenly over 3 ticks, so the three shares can only sum to exactly 200
        // if the remainder is spread across them rather than dropped.
        HarvesterTier.Power power = new HarvesterTier.Power(true, 0, 200);
        int sum = 0;
        for (int tick = 0; tick < 3; tick++) {
            sum += power.burnShare(tick, 3);
        }
        assertEquals(200, sum);
        assertEquals(HarvesterTier.Payment.BURN, power.payment(5, 0));
        assertEquals(HarvesterTier.Payment.LIGHT, power.payment(0, 0));
    }
}
