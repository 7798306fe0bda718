// Stand-in for Minecraft's ExtraCodecs: bounded int codecs.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ExtraCodecs {
    public static final Codec<Integer> POSITIVE_INT = intAtLeast(1, "positive");

    private static Codec<Integer> intAtLeast(int min, String what) {
        return Codec.INT.validate(value -> value >= min ? DataResult.success(value)
                : DataResult.error(() -> "Value must be " + what + ": " + value));
    }
}
