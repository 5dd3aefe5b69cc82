/*
 * Static helpers that feed an IOTriFunction's result into an IOFunction.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * IOTriFunction static methods.
 */
public final class IOTriFunctions {

    public static <T, U, V, P> IOTriFunction<T, U, V, P> andThen(IOTriFunction<T, U, V, ? extends P> before,
            IOFunction<? super P, ? extends P> after) {
        // Only after is checked here; before is passed to ComposedTriFunction as given.
        Objects.requireNonNull(after);
        return new ComposedTriFunction(before, after);
    }

    public static <T, U, V, P> P applyAndThen(IOTriFunction<T, U, V, ? extends P> biFunction,
            IOFunction<? super P, ? extends P> ioFunction, T t, U u, V v) throws IOException {
        // An IOException from either function propagates to the caller.
        return ioFunction.apply(biFunction.apply(t, u, v));
    }
}
