package io.github.quavotor.fieldworks.ore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * The amount an ore block starts with when its default-amount entry is missing, and which resources are missing one.
 */
final class DefaultAmountFloor {

    /** The amount a block starts with when it has no entry. */
    static final int FLOOR = 1;

    private DefaultAmountFloor() {
    }

    /** The amount an entry names, or the floor when there is none. */
    static int orFloor(@Nullable Integer entry) {
        // Only null falls back to the floor. Any entry that is present is used as it stands.
        return entry != null ? entry : FLOOR;
    }

    /** Every resource whose block has no entry. */
    static List<OreResource> missing(Function<OreResource, @Nullable Integer> entries) {
        List<OreResource> missing = new ArrayList<>();
        for (OreResource resource : OreResource.values()) {
            // Every constant is asked in declaration order, so the list keeps that order.
            if (entries.apply(resource) == null) {
                missing.add(resource);
            }
        }
        return missing;
    }
}
