/*
 * Holds discovered markers grouped by dimension, with each dimension keeping a LinkedHashSet so
 * that repeats are dropped and discovery order is kept. The codec stores each set as a list under
 * its dimension key and rebuilds the sets when loading.
 */
package io.github.quavotor.fieldworks.marker;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every marker found so far, per dimension id as a string.
 */
public final class FoundPatches {
    public static final Codec<FoundPatches> CODEC = Codec
            .unboundedMap(Codec.STRING, PatchMarker.CODEC.listOf())
            .xmap(FoundPatches::decode, FoundPatches::encode);

    private final Map<String, Set<PatchMarker>> found = new HashMap<>();

    /**
     * @return {@code true} when this marker had not been found before.
     */
    public boolean add(String dimension, PatchMarker marker) {
        // Duplicates are detected through PatchMarker equality, and the set's add result is passed
        // back so callers act only on new markers.
        return found.computeIfAbsent(dimension, d -> new LinkedHashSet<>()).add(marker);
    }

    public Set<PatchMarker> in(String dimension) {
        // An unknown dimension gets an immutable empty set, so callers must not add to the result.
        return found.getOrDefault(dimension, Set.of());
    }

    private static FoundPatches decode(Map<String, List<PatchMarker>> encoded) {
        FoundPatches decoded = new FoundPatches();
        encoded.forEach((dimension, markers) -> decoded.found.put(dimension, new LinkedHashSet<>(markers)));
        return decoded;
    }

    private Map<String, List<PatchMarker>> encode() {
        Map<String, List<PatchMarker>> encoded = new HashMap<>();
        found.forEach((dimension, markers) -> encoded.put(dimension, new ArrayList<>(markers)));
        return encoded;
    }
}
