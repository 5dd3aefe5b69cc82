package com.huawei.fastapp;

/**
 * Four-argument form of Consumer, used only for its side effects.
 */
public interface QuadConsumer<T1, T2, T3, T4> extends ServiceExtension {
    /**
     * Function to accept four input parameters without a return value
     *
     * @param t1 the first function argument
     * @param t2 the second function argument
     * @param t3 the third function argument
     * @param t4 the fourth function argument
     */
    void accept(T1 t1, T2 t2, T3 t3, T4 t4);
}
