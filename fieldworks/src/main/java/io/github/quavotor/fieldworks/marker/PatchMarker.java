package io.github.quavotor.fieldworks.marker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.quavotor.fieldworks.ore.PatchId;

import java.util.Objects;

/**
 * A found patch as a map shows it: its resource key ({@code crude_oil} for an oil field), its centre column with the
 * surface height when found, and the total it held when made. Two markers are equal when they mark the same patch.
 */
public record PatchMarker(String resource, int x, int y, int z, long total) {

    /** The resource key that marks an oil field. */
    private static final String OIL = "crude_oil";

    public static final Codec<PatchMarker> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("resource").forGetter(PatchMarker::resource),
            Codec.INT.fieldOf("x").forGetter(PatchMarker::x),
            Codec.INT.fieldOf("y").forGetter(PatchMarker::y),
            Codec.INT.fieldOf("z").forGetter(PatchMarker::z),
            Codec.LONG.fieldOf("total").forGetter(PatchMarker::total)).apply(instance, PatchMarker::new));

    /** Whether this marks an oil field rather than an ore patch. */
    public boolean isOil() {
        return OIL.equals(resource);
    }

    /**
     * The ledger id of the patch in the dimension with the given id. It leaves out the height and total, so it equals
     * {@link PatchId#of} for the disc the marker was made from.
     */
    public PatchId id(String dimension) {
        return new PatchId(dimension, resource, x, z);
    }

    /**
     * Equal by resource and centre only, as {@link #id} is: a patch found again after its surface changed is no new
     * marker.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof PatchMarker marker && resource.equals(marker.resource) && x == marker.x
                && z == marker.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(resource, x, z);
    }
}
