// Stand-in for Mojang's DataFixerUpper DataResult: a value or a lazily built error message (no partial results).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Success and Error here carry no Lifecycle, and Error holds no partial value, so map and flatMap
 * on an error keep only its message; DFU's DataResult holds both and adds methods such as
 * resultOrPartial and apply2.
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    Optional<R> result();

    Optional<Error<R>> error();

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    /** @throws IllegalStateException with the error message */
    R getOrThrow();

    <R2> DataResult<R2> map(Function<? super R, ? extends R2> function);

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function);

    DataResult<R> mapError(UnaryOperator<String> function);

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() {
            return Optional.of(value);
        }

        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        public R getOrThrow() {
            return value;
        }

        public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
            return new Success<>(function.apply(value));
        }

        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
            return function.apply(value);
        }

        public DataResult<R> mapError(UnaryOperator<String> function) {
            return this;
        }
    }

    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        public Optional<R> result() {
            return Optional.empty();
        }

        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        public R getOrThrow() {
            throw new IllegalStateException(message());
        }

        public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
            return new Error<>(messageSupplier);
        }

        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
            return new Error<>(messageSupplier);
        }

        public DataResult<R> mapError(UnaryOperator<String> function) {
            return new Error<>(() -> function.apply(message()));
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + message() + "']";
        }
    }
}
