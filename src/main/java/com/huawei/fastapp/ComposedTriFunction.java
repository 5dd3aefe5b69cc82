package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Composes after function.
 * @param <T1> The type of the first argument to this function.
 * @param <T2> The type of second argument to this function.
 * @param <T3> The type of third argument to this function.
 * @param <R> The return type of the first function.
 * @param <V> The return type of after function.
 */
public final class ComposedTriFunction<T1, T2, T3, R, V> implements IOTriFunction<T1, T2, T3, V> {

    /** The first trifunction to execute. */
    public final IOTriFunction<T1, T2, T3, R> first;

    /** The second function to execute. */
    public final IOFunction<R, V> second;

    public ComposedTriFunction(IOTriFunction<T1, T2, T3, R> first, IOFunction<R, V> second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Chaining treats this whole composition as the first step before after.
     */
    @Override
    public <W> IOTriFunction<T1, T2, T3, W> andThen(final IOFunction<? super V, ? extends W> after) {
        return IOTriFunction.super.andThen(after);
    }

    /**
     * Per the field docs, first's result feeds second.
     */
    @Override
    public final V apply(T1 t, T2 u, T3 v) throws IOException {
        return second.apply(first.apply(t, u, v));
    }
}
