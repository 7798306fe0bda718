package io.github.quavotor.fieldworks.harvester;

import java.util.function.IntPredicate;

/** Finds the first blocking cell along a straight run. */
final class Reach {

    /** No blocking cell found. */
    static final int NONE = 0;

    private Reach() {
    }

    /**
     * The first depth from 1 to {@code reach + 1} at which {@code passes} fails, or {@link #NONE}
     * when every depth passes.
     */
    static int firstBlock(int reach, IntPredicate passes) {
        // The loop tests one depth past reach. For example, reach 3 tests depths 1 to 4, and a
        // blocking cell at depth 4 returns 4. Depth starts at 1, so a returned depth never equals
        // NONE.
        for (int depth = 1; depth <= reach + 1; depth++) {
            if (!passes.test(depth)) {
                return depth;
            }
        }
        return NONE;
    }
}
