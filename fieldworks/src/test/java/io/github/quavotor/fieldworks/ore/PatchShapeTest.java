/*
 * Checks the ore corpus and patch geometry against the code. The corpus must have one entry per
 * OreResource and OreStage.COUNT stages. Per-block amounts must stay between 10 and 500 at the
 * nearest and at a far distance. Every reach must stay within Clearance.MAX_REACH. A shape must
 * lie inside its reach and on land, with blockCount equal to its covered cells. A law must
 * generate only past its starting distance.
 */
package io.github.quavotor.fieldworks.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PatchShapeTest {

    @Test
    void theCorpusFitsTheCode() {
        OreCorpus corpus = OreCorpus.get();
        assertEquals(OreStage.COUNT, corpus.stageCount());
        Set<String> keys = new HashSet<>();
        for (OreResource resource : OreResource.values()) {
            keys.add(resource.key());
        }
        assertEquals(keys, corpus.resources().keySet());
        // Every patch, small or large, near or far, gives blocks worth mining by hand.
        for (OreResource resource : OreResource.values()) {
            PatchLaw law = PatchLaw.of(resource);
            // Steps out along x in 16-block strides until the law first generates, which gives the
            // nearest distance to test.
            int gate = 0;
            while (!law.generatesAt(law.distance(gate, 0))) {
                gate += 16;
            }
            for (int x : new int[] {gate, 1_000_000}) {
                // sizeFactor at 0 and at 0.999 gives the smallest and the nearly largest patch.
                for (double size : new double[] {law.sizeFactor(0), law.sizeFactor(0.999)}) {
                    // Zero noise and land everywhere give the plain shape for this size.
                    PatchShape shape = PatchShape.of(law, size, x, 0, (a, b) -> 0, (a, b) -> true);
                    // The per-block amount is the law's total at this size and distance, spread
                    // over the shape's blocks.
                    int perBlock = new OreField(resource.key(), law.total(size, law.distance(x, 0)), shape.blockCount())
                            .amountPerBlock();
                    assertTrue(perBlock >= 10 && perBlock <= 500, resource + " holds " + perBlock + " per block");
                }
            }
        }
    }

    @Test
    void everyReachStaysWithinTheLargest() {
        for (OreResource resource : OreResource.values()) {
            PatchLaw law = PatchLaw.of(resource);
            for (double size : new double[] {law.sizeFactor(0), 1}) {
                for (int at : new int[] {0, 3_000, 30_000_000}) {
                    int reach = PatchShape.reachOf(law, size, at, -at);
                    assertTrue(reach >= 0 && reach <= Clearance.MAX_REACH, resource + " reach " + reach);
                }
            }
        }
    }

    @Test
    void aShapeStaysWithinItsReachAndOnLand() {
        PatchLaw law = PatchLaw.of(OreResource.IRON);
        // A noise past its usual range pushes the shape as wide as it goes; land ends east of x = 5002.
        PatchShape shape = PatchShape.of(law, 1.0, 5000, 200, (x, z) -> 3.0, (x, z) -> x < 5003);
        int reach = shape.reach();
        assertEquals(PatchShape.reachOf(law, 1.0, 5000, 200), reach);
        int covered = 0;
        // Scans two blocks past the reach on every side, so any covered cell outside the reach
        // would be caught.
        for (int x = 5000 - reach - 2; x <= 5000 + reach + 2; x++) {
            for (int z = 200 - reach - 2; z <= 200 + reach + 2; z++) {
                if (shape.contains(x, z)) {
                    covered++;
                    assertTrue(Math.abs(x - 5000) <= reach && Math.abs(z - 200) <= reach && x < 5003);
                }
            }
        }
        assertTrue(covered > 0);
        // blockCount must equal the number of cells that contains accepts.
        assertEquals(shape.blockCount(), covered);
    }

    @Test
    void aLawStartsOnlyPastItsDistanceAndGrowsWithIt() {
        PatchLaw diamond = PatchLaw.of(OreResource.DIAMOND);
        assertFalse(diamond.generatesAt(diamond.distance(100, 100)));
        // Where the law does not generate, the reach is 0 and the shape is empty.
        assertEquals(0, PatchShape.reachOf(diamond, 1.0, 100, 100));
        assertTrue(PatchShape.of(diamond, 1.0, 100, 100, (x, z) -> 0, (x, z) -> true).isEmpty());
        assertTrue(diamond.generatesAt(diamond.distance(4000, 0)));

        // The Nether counts its distance eight times over.
        PatchLaw netherite = PatchLaw.of(OreResource.NETHERITE);
        // The point (300, 400) lies 500 from the origin, so the Nether law reports 4000.
        assertEquals(8 * 500, netherite.distance(300, 400), 1e-9);

        PatchLaw iron = PatchLaw.of(OreResource.IRON);
        // Totals grow with distance and with size, and sizeFactor stays strictly between 0 and 1.
        assertTrue(iron.total(0.7, 2000) > iron.total(0.7, 0));
        assertTrue(iron.total(0.9, 0) > iron.total(0.5, 0));
        assertTrue(iron.sizeFactor(0) > 0 && iron.sizeFactor(0.999_999) < 1);
    }
}
