package com.huawei.fastapp;

/**
 * A functional interface that has no return type, but does have five arguments.
 *
 */
public interface Action5<T1, T2, T3, T4, T5> extends Action2 {

    /**
     * Call the specific callback with the five provided arguments.
     *
     * @param t1 the first argument
     * @param t2 the second argument
     * @param t3 the third argument
     * @param t4 the fourth argument
     * @param t5 the fifth argument
     */
    void call2(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
}
