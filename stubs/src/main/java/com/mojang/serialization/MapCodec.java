// Stand-in for Mojang's DataFixerUpper MapCodec: reads and writes some fields of a gson JsonObject.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class MapCodec<A> {

    /** Stand-in: reads this codec's fields from {@code input}; other fields are ignored. */
    public abstract DataResult<A> decodeJson(DynamicOps<JsonElement> ops, JsonObject input);

    /** Stand-in: adds this codec's fields to {@code into} and returns it. */
    public abstract DataResult<JsonObject> encodeJson(DynamicOps<JsonElement> ops, A value, JsonObject into);

    static <A> MapCodec<A> of(Function3<DynamicOps<JsonElement>, A, JsonObject, DataResult<JsonObject>> encoder,
                              BiFunction<DynamicOps<JsonElement>, JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeJson(DynamicOps<JsonElement> ops, JsonObject input) {
                return decoder.apply(ops, input);
            }

            @Override
            public DataResult<JsonObject> encodeJson(DynamicOps<JsonElement> ops, A value, JsonObject into) {
                return encoder.apply(ops, value, into);
            }
        };
    }

    /** Reads no field and always gives {@code value}; writes nothing. */
    public static <A> MapCodec<A> unit(A value) {
        return of((ops, ignored, into) -> DataResult.success(into), (ops, input) -> DataResult.success(value));
    }

    /** The codec of a whole JSON object holding these fields. */
    public Codec<A> codec() {
        return Codec.of((ops, value) -> encodeJson(ops, value, new JsonObject()).<JsonElement>map(object -> object),
                (ops, json) -> json.isJsonObject() ? decodeJson(ops, json.getAsJsonObject())
                        : DataResult.error(() -> "Not a JSON object: " + json));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                    Function<? super S, ? extends DataResult<? extends A>> from) {
        return of((ops, value, into) -> from.apply(value).flatMap(plain -> encodeJson(ops, plain, into)),
                (ops, input) -> decodeJson(ops, input).flatMap(plain -> to.apply(plain).<S>map(result -> result)));
    }
}
