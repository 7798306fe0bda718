// Stand-in for Mojang's DataFixerUpper Products: the groups made by RecordCodecBuilder.Instance.group.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only P1 to P6 exist here, none with the and methods that widen a group, and each apply takes a
 * RecordCodecBuilder.Instance and goes through its combine; DFU's Products run to P16 and apply
 * through any Applicative's ap functions.
 */
@SuppressWarnings("unchecked")
public interface Products {

    record P1<F extends K1, T1>(App<F, T1> t1) {
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            return instance.combine(a -> function.apply((T1) a[0]), List.of(t1));
        }
    }

    record P2<F extends K1, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, BiFunction<T1, T2, R> function) {
            return instance.combine(a -> function.apply((T1) a[0], (T2) a[1]), List.of(t1, t2));
        }
    }

    record P3<F extends K1, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function3<T1, T2, T3, R> function) {
            return instance.combine(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]), List.of(t1, t2, t3));
        }
    }

    record P4<F extends K1, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function4<T1, T2, T3, T4, R> function) {
            return instance.combine(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]),
                    List.of(t1, t2, t3, t4));
        }
    }

    record P5<F extends K1, T1, T2, T3, T4, T5>(
            App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return instance.combine(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]),
                    List.of(t1, t2, t3, t4, t5));
        }
    }

    record P6<F extends K1, T1, T2, T3, T4, T5, T6>(
            App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6) {
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance,
                                     Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return instance.combine(
                    a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]),
                    List.of(t1, t2, t3, t4, t5, t6));
        }
    }
}
