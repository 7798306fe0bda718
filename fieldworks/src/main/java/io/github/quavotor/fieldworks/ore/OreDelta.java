package io.github.quavotor.fieldworks.ore;

import java.util.HashMap;
import java.util.Map;

/**
 * A chunk's record of how much has been drawn from each of its ore blocks, keyed by packed block position. A block with
 * no entry is untouched and holds its full initial amount.
 */
public final class OreDelta {

    private final Map<Long, Integer> drawn;

    public OreDelta() {
        this(new HashMap<>());
    }

    private OreDelta(Map<Long, Integer> drawn) {
        this.drawn = drawn;
    }

    /**
     * The outcome of one draw: what it paid, what the block holds after it, and whether the block is now empty.
     */
    public record Draw(int paid, int remaining, boolean exhausted) {
    }

    /** A delta holding these drawn amounts, copied. */
    public static OreDelta of(Map<Long, Integer> drawn) {
        return new OreDelta(new HashMap<>(drawn));
    }

    /** The drawn amount of every touched block, as saved. */
    public Map<Long, Integer> drawn() {
        return Map.copyOf(drawn);
    }

    /**
     * Draws one unit from the block if it has any left. A block already drawn to nothing pays nothing and stays exhausted.
     */
    public Draw draw(long packedPos, int initial) {
        int left = remaining(packedPos, initial);
        if (left == 0) {
            return new Draw(0, 0, true);
        }
        drawn.merge(packedPos, 1, Integer::sum);
        return new Draw(1, left - 1, left == 1);
    }

    /** What the block holds: its initial amount less what has been drawn, never below zero. */
    public int remaining(long packedPos, int initial) {
        return Math.max(0, initial - drawn.getOrDefault(packedPos, 0));
    }

    /** Forgets the block, so one placed there later starts full. */
    public void retire(long packedPos) {
        drawn.remove(packedPos);
    }
}
