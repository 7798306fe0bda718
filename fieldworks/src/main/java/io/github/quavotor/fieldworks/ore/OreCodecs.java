package io.github.quavotor.fieldworks.ore;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** The codecs of the ore data saved with chunks. */
public final class OreCodecs {

    /**
     * A packed block position as a map key. Map keys are saved as strings, so the long is written in decimal; a key
     * that is no number is a decode error.
     */
    private static final Codec<Long> POS = Codec.STRING.comapFlatMap(key -> {
        try {
            return DataResult.success(Long.parseLong(key));
        } catch (NumberFormatException notANumber) {
            return DataResult.error(() -> key + " is not a packed block position");
        }
    }, String::valueOf);

    /** A chunk's ore delta: the drawn amount per packed block position. */
    public static final Codec<OreDelta> DELTA = Codec.unboundedMap(POS, Codec.INT).xmap(OreDelta::of, OreDelta::drawn);

    private OreCodecs() {
    }
}
