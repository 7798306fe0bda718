package io.github.quavotor.fieldworks.ore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClearanceTest {

    private static final Clearance.Kind RARE = new Clearance.Kind("rare", PatchDimension.OVERWORLD, 32, 1);
    private static final Clearance.Kind COMMON = new Clearance.Kind("common", PatchDimension.OVERWORLD, 12, 2);
    private static final Clearance.Kind RAREST = new Clearance.Kind("rarest", PatchDimension.OVERWORLD, 48, 0);
    private static final Clearance.Kind NETHER = new Clearance.Kind("nether", PatchDimension.NETHER, 48, 0);

    /** A clearance over fixed starts, each kind answering with its own. */
    private static Clearance over(List<Clearance.Start> starts) {
        return new Clearance(List.of(RAREST, RARE, COMMON, NETHER), 32, Clearance.MAX_REACH,
                (kind, x, z, reach) -> starts.stream().filter(start -> start.kind() == kind).toList());
    }

    @Test
    void aStartTooCloseToARarerOneThatStaysIsDropped() {
        Clearance.Start common = new Clearance.Start(COMMON, 0, 0, 10, true);
        // Centres 50 apart with reaches 10 and 12 leave a gap of 28, under the clearance of 32.
        Clearance.Start rare = new Clearance.Start(RARE, 50, 0, 12, true);
        assertFalse(over(List.of(rare)).stays(common));
        // The rarer start itself stays: nothing is rarer than it nearby.
        assertTrue(over(List.of(rare)).stays(rare));
        // Far enough apart, both stay.
        assertTrue(over(List.of(new Clearance.Start(RARE, 60, 0, 12, true))).stays(common));
        // A rarer start that does not count, or one in another dimension, pushes nothing out.
        assertTrue(over(List.of(new Clearance.Start(RARE, 50, 0, 12, false))).stays(common));
        assertTrue(over(List.of(new Clearance.Start(NETHER, 50, 0, 12, true))).stays(common));
        // A rarer start that is itself dropped by a still rarer one does not push this one out.
        Clearance.Start rarest = new Clearance.Start(RAREST, 90, 0, 10, true);
        assertTrue(over(List.of(rare, rarest)).stays(common));
    }
}
