// Stand-in for Mojang's DataFixerUpper Either: one of two values.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Only the two factories, map and right() exist here; DFU's Either also has left(), mapLeft,
 * mapRight, ifLeft and ifRight.
 */
public final class Either<L, R> {
    private final boolean isLeft;
    private final Object value;

    private Either(boolean isLeft, Object value) {
        this.isLeft = isLeft;
        this.value = value;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(true, value);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(false, value);
    }

    @SuppressWarnings("unchecked")
    public <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r) {
        return isLeft ? l.apply((L) value) : r.apply((R) value);
    }

    public Optional<R> right() {
        return map(l -> Optional.empty(), Optional::of);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Either<?, ?> either && either.isLeft == isLeft && Objects.equals(either.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isLeft, value);
    }

    @Override
    public String toString() {
        return (isLeft ? "Left[" : "Right[") + value + "]";
    }
}
