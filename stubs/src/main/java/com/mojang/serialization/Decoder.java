// Stand-in for Mojang's DataFixerUpper Decoder: reads a value from gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Decoder<A> {
    /** Stand-in: the one decoding step. */
    DataResult<A> decodeJson(DynamicOps<JsonElement> ops, JsonElement input);

    /** Only JSON ops are accepted: {@code input} must be a JsonElement. */
    @SuppressWarnings("unchecked")
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decodeJson((DynamicOps<JsonElement>) ops, (JsonElement) input);
    }
}
