// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder: builds a record's MapCodec from field codecs and getters.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** One field of a record O: how to read F from the record, and the map codec of F. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return unbox(builder.apply(new Instance<>())).codec;
    }

    public static final class Mu<O> implements K1 {
    }

    /**
     * Gives group for one to six fields plus combine, which exists only here; DFU's Instance is an
     * Applicative with group for up to sixteen fields and methods such as point and ap2.
     */
    public static final class Instance<O> {

        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                                                                 App<Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<Mu<O>, T1, T2, T3, T4, T5, T6> group(
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5,
                App<Mu<O>, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }

        /** Stand-in: the step behind every {@code Products.Pn.apply}; all field errors are reported together. */
        @SuppressWarnings("unchecked")
        public <F extends K1, R> App<F, R> combine(Function<Object[], R> constructor, List<? extends App<F, ?>> parts) {
            List<RecordCodecBuilder<O, Object>> fields = new ArrayList<>();
            parts.forEach(part -> fields.add((RecordCodecBuilder<O, Object>) part));
            MapCodec<R> codec = new MapCodec<>() {
                @Override
                public DataResult<R> decodeJson(DynamicOps<JsonElement> ops, JsonObject input) {
                    Object[] values = new Object[fields.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<Object> value = fields.get(i).codec.decodeJson(ops, input);
                        if (value instanceof DataResult.Error<Object> error) {
                            errors.add(error.message());
                        } else {
                            values[i] = value.getOrThrow();
                        }
                    }
                    return errors.isEmpty() ? DataResult.success(constructor.apply(values))
                            : DataResult.error(() -> String.join("; ", errors));
                }

                @Override
                public DataResult<JsonObject> encodeJson(DynamicOps<JsonElement> ops, R value, JsonObject into) {
                    for (RecordCodecBuilder<O, Object> field : fields) {
                        DataResult<JsonObject> written =
                                field.codec.encodeJson(ops, field.getter.apply((O) value), into);
                        if (written.isError()) {
                            return written;
                        }
                    }
                    return DataResult.success(into);
                }
            };
            return (App<F, R>) (Object) new RecordCodecBuilder<O, R>(record -> (R) record, codec);
        }
    }
}
