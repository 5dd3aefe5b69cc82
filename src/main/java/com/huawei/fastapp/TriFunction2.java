package com.huawei.fastapp;

/**
 * Represents a function that accepts three arguments and produces a result.
 *
 * <p>This is a functional interface whose functional method is {@link #apply(Object, Object,
 * Object)}.
 *
 * @param <T1> input1 param
 * @param <T2> input2 param
 * @param <T3> input3 param
 * @param <R> return object
 */
public interface TriFunction2<T1, T2, T3, R> extends FunctionBase {
    /**
     * Applies this function to the given arguments.
     *
     * @param t1 the function argument
     * @param t2 the function argument
     * @param t3 the function argument
     * @return the function result
     */
    R apply(T1 t1, T2 t2, T3 t3);
}
