package com.huawei.fastapp;

/**
 * Callback taking two arguments.
 */
public interface BiCallback<T1, T2> extends ServiceExtension {
    /**
     * Both arguments arrive in one call, and nothing is returned.
     */
    void accept(T1 first, T2 second);
}
