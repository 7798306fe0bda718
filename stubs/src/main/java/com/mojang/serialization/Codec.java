// Stand-in for Mojang's DataFixerUpper Codec: JSON-only encoding over gson.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Error messages name the field ("name: ") and the wrong JSON, for the host's log of broken data files. */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL =
            primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    Codec<String> STRING =
            primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeJson(DynamicOps<JsonElement> ops, A value) {
                return encoder.encodeJson(ops, value);
            }

            @Override
            public DataResult<A> decodeJson(DynamicOps<JsonElement> ops, JsonElement input) {
                return decoder.decodeJson(ops, input);
            }
        };
    }

    private static <A> Codec<A> primitive(String kind, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> read,
                                          Function<A, JsonPrimitive> write) {
        return of((ops, value) -> DataResult.success(write.apply(value)),
                (ops, json) -> json.isJsonPrimitive() && is.test(json.getAsJsonPrimitive())
                        ? DataResult.success(read.apply(json.getAsJsonPrimitive()))
                        : DataResult.error(() -> "Not a " + kind + ": " + json));
    }

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return primitive("number", JsonPrimitive::isNumber, json -> convert.apply(json.getAsNumber()),
                JsonPrimitive::new);
    }

    /**
     * Decoding stops at the first element that fails and returns no list; DFU's list codec goes on
     * through every element and keeps the decoded ones as a partial result.
     */
    static <E> Codec<List<E>> list(Codec<E> element) {
        return of((ops, list) -> {
            JsonArray array = new JsonArray();
            for (E value : list) {
                DataResult<JsonElement> json = element.encodeJson(ops, value);
                if (json instanceof DataResult.Error<JsonElement> error) {
                    return error;
                }
                array.add(json.getOrThrow());
            }
            return DataResult.success(array);
        }, (ops, json) -> {
            if (!json.isJsonArray()) {
                return DataResult.error(() -> "Not a list: " + json);
            }
            List<E> values = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                DataResult<E> value = element.decodeJson(ops, item);
                if (value instanceof DataResult.Error<E> error) {
                    int index = values.size();
                    return DataResult.error(() -> "[" + index + "]: " + error.message());
                }
                values.add(value.getOrThrow());
            }
            return DataResult.success(List.copyOf(values));
        });
    }

    /** A JSON object; keys go through the key codec as JSON strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of((ops, map) -> {
            JsonObject object = new JsonObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                DataResult<JsonElement> key = keyCodec.encodeJson(ops, entry.getKey());
                DataResult<JsonElement> value = elementCodec.encodeJson(ops, entry.getValue());
                if (key instanceof DataResult.Error<JsonElement> error) {
                    return error;
                }
                if (value instanceof DataResult.Error<JsonElement> error) {
                    return error;
                }
                object.add(key.getOrThrow().getAsString(), value.getOrThrow());
            }
            return DataResult.success(object);
        }, (ops, json) -> {
            if (!json.isJsonObject()) {
                return DataResult.error(() -> "Not a map: " + json);
            }
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String name = entry.getKey();
                DataResult<K> key = keyCodec.decodeJson(ops, new JsonPrimitive(name));
                DataResult<V> value = elementCodec.decodeJson(ops, entry.getValue());
                // The first bad entry ends decoding with no partial map, where DFU's map codec
                // keeps the entries that did decode.
                if (key instanceof DataResult.Error<K> error) {
                    return DataResult.error(() -> "key " + name + ": " + error.message());
                }
                if (value instanceof DataResult.Error<V> error) {
                    return DataResult.error(() -> name + ": " + error.message());
                }
                map.put(key.getOrThrow(), value.getOrThrow());
            }
            return DataResult.success(Collections.unmodifiableMap(map));
        });
    }

    /** Tries {@code first}, then {@code second}; if neither fits, the error gives both reasons. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return of((ops, either) -> either.map(left -> first.encodeJson(ops, left),
                        right -> second.encodeJson(ops, right)),
                (ops, json) -> {
                    DataResult<F> left = first.decodeJson(ops, json);
                    if (left.isSuccess()) {
                        return left.map(Either::left);
                    }
                    DataResult<S> right = second.decodeJson(ops, json);
                    if (right.isSuccess()) {
                        return right.map(Either::right);
                    }
                    return DataResult.error(() -> "Fits neither form: " + left.error().orElseThrow().message()
                            + "; or: " + right.error().orElseThrow().message());
                });
    }

    /** The delegate is asked on every use, so it may refer to codecs that are not built yet. */
    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        // The supplier runs again on every encode and decode; DFU's lazyInitialized calls it once
        // and reuses that codec.
        return of((ops, value) -> delegate.get().encodeJson(ops, value),
                (ops, json) -> delegate.get().decodeJson(ops, json));
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((ops, value, into) -> encodeJson(ops, value).map(json -> {
            into.add(name, json);
            return into;
        }), (ops, input) -> {
            JsonElement json = input.get(name);
            // A decode error gets the field name put in front; DFU's fieldOf returns the element
            // codec's message unchanged.
            return json == null ? DataResult.error(() -> "No key " + name + " in " + input)
                    : decodeJson(ops, json).mapError(message -> name + ": " + message);
        });
    }

    /** Absent (or null) gives empty; a present value that does not decode is an error. Empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return MapCodec.of((ops, value, into) -> value.isEmpty() ? DataResult.success(into)
                        : field.encodeJson(ops, value.get(), into),
                (ops, input) -> input.has(name) && !input.get(name).isJsonNull()
                        ? field.decodeJson(ops, input).map(Optional::of) : DataResult.success(Optional.empty()));
    }

    /** Like {@link #optionalFieldOf(String)}; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        return of((ops, value) -> from.apply(value).flatMap(plain -> encodeJson(ops, plain)),
                (ops, json) -> decodeJson(ops, json).flatMap(plain -> to.apply(plain).<S>map(result -> result)));
    }

    /** The check runs on both decode and encode. */
    default Codec<A> validate(Function<? super A, ? extends DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    /** A JSON object whose {@code typeKey} field names, through this codec, the map codec for the rest. */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        MapCodec<A> key = fieldOf(typeKey);
        return MapCodec.<E>of((ops, value, into) -> {
            A kind = type.apply(value);
            return key.encodeJson(ops, kind, into)
                    .flatMap(object -> ((MapCodec<E>) codec.apply(kind)).encodeJson(ops, value, object));
        }, (ops, input) -> key.decodeJson(ops, input)
                .flatMap(kind -> (DataResult<E>) codec.apply(kind).decodeJson(ops, input))).codec();
    }

    /** {@link #dispatch(String, Function, Function)} on the field "type". */
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }
}
