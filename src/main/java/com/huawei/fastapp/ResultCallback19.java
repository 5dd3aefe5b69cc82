package com.huawei.fastapp;

/**
 * Callback receiving a result code and value.
 *
 * @param <R> result type
 */
public interface ResultCallback19<R> {
    /**
     * result of code  and value.
     *
     * @param code result code
     * @param result result value
     */
    void onResult(int code, R result);
}
