package com.huawei.fastapp;

/**
 * Interface  QuadFunction<T1, T2, T3, T4, R>
 */
public interface QuadFunction<T1, T2, T3, T4, R> extends FunctionBase {
    /**
     * Takes four typed arguments and returns one typed result.
     */
    R apply(T1 t1, T2 t2, T3 t3, T4 t4);
}
