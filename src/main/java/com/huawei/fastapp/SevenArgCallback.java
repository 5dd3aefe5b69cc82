/*
 * Callback taking seven typed arguments, extending BaseCallback.
 */
package com.huawei.fastapp;

public interface SevenArgCallback<T1, T2, T3, T4, T5, T6, T7> extends BaseCallback {
    void apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
}
