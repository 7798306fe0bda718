package io.github.quavotor.fieldworks.oil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class OilTest {

    @Test
    void onlyWellsOffOrePatchesCount() {
        List<OilField.Well> wells = List.of(new OilField.Well(0, 0, 300_000), new OilField.Well(10, 0, 200_000),
                new OilField.Well(20, 0, 100_000));
        OilField.Ore ore = (x, z) -> x == 10;
        assertEquals(List.of(wells.get(0), wells.get(2)), OilField.placeable(wells, ore));
        assertEquals(400_000, OilField.total(OilField.placeable(wells, ore)));
    }

    @Test
    void aWellYieldsByItsAmountAndWearsDownToItsFloor() {
        WellYield yield = WellYield.fromCorpus();
        // What the viewer shows: a normal well and one at the least floor; a rich well yields the most.
        assertEquals(10, yield.cycle(yield.normal(), yield.normal(), 0).crude());
        assertEquals(2, yield.cycle(yield.minimum(), yield.minimum(), 0).crude());
        assertEquals(1000, yield.cycle(60_000_000, 60_000_000, 0).crude());

        // 60,020 falls by 10 a cycle to its floor and holds there, still yielding.
        long amount = 60_020;
        for (long expected : new long[] {60_010, 60_000, 60_000, 60_000}) {
            WellYield.Cycle cycle = yield.cycle(amount, 60_020, 0);
            assertEquals(2, cycle.crude());
            amount = cycle.amount();
            assertEquals(expected, amount);
        }
    }
}
