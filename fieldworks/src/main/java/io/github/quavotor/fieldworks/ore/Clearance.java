package io.github.quavotor.fieldworks.ore;

import java.util.List;

/**
 * Decides whether a patch start keeps its place: a start that comes too close to a rarer patch of the same dimension, which itself
 * stays, is dropped.
 */
public final class Clearance {

    public static final int MAX_REACH = 48;

    private final List<Kind> kinds;
    private final int clearance;
    private final int maxReach;
    private final Starts starts;

    /**
     * One kind of patch: a larger spacing makes it rarer, and between equal spacings the lower order is the rarer.
     */
    public record Kind(String name, PatchDimension dimension, int spacing, int order) {

        /** Whether this kind is rarer than {@code other}. */
        boolean rarerThan(Kind other) {
            // Example: spacing 32 is rarer than spacing 24. With equal spacing, order 1 is rarer
            // than order 2. Two kinds with the same spacing and the same order are neither rarer.
            return spacing != other.spacing ? spacing > other.spacing : order < other.order;
        }
    }

    /** One placed patch: its kind, centre, reach, and whether it counts against others. */
    public record Start(Kind kind, int x, int z, int reach, boolean counts) {
    }

    @FunctionalInterface
    public interface Starts {

        /**
         * The starts of this kind within the given reach of the point.
         */
        List<Start> near(Kind kind, int x, int z, int reach);
    }

    public Clearance(List<Kind> kinds, int clearance, int maxReach, Starts starts) {
        this.kinds = List.copyOf(kinds);
        this.clearance = clearance;
        this.maxReach = maxReach;
        this.starts = starts;
    }

    /**
     * Whether this start may stand: false when a counting start of a rarer kind in the same dimension is too close and itself stays.
     */
    public boolean stays(Start start) {
        // maxReach is added so that any start whose own reach is at most maxReach, and that could
        // still be too close, falls inside the search.
        int reach = start.reach() + clearance + maxReach;
        for (Kind kind : kinds) {
            if (kind.dimension() != start.kind().dimension() || !kind.rarerThan(start.kind())) {
                continue;
            }
            for (Start found : this.starts.near(kind, start.x(), start.z(), reach)) {
                // The recursion only goes to strictly rarer kinds, so it ends. A rarer start that
                // is itself dropped does not push this one out.
                if (found.counts() && tooClose(start, found) && stays(found)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the gap between the two patches' edges is smaller than the clearance.
     */
    private boolean tooClose(Start a, Start b) {
        // Example: centres 50 apart with reaches 10 and 12 leave a gap of 28. With a clearance of
        // 32, that is too close.
        return Math.hypot(a.x() - b.x(), a.z() - b.z()) - a.reach() - b.reach() < clearance;
    }
}
