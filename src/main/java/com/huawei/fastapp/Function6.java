/*
 * Callback that takes six typed arguments and returns one R.
 */
package com.huawei.fastapp;

/**
 * 6个参数的 interface
 */
public interface Function6<T1, T2, T3, T4, T5, T6, R> extends FunctionBase {
    R invoke(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
}
