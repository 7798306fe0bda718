// Stand-in for Mojang's DataFixerUpper Encoder: writes a value as gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Encoder<A> {
    /** Stand-in: the one encoding step. */
    DataResult<JsonElement> encodeJson(DynamicOps<JsonElement> ops, A value);

    /** Only JSON ops are accepted: the result holds a JsonElement. */
    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) (DataResult<?>) encodeJson((DynamicOps<JsonElement>) ops, value);
    }
}
