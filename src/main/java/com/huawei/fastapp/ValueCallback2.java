package com.huawei.fastapp;

/**
 * Interface definition for a callback to be invoked when a value is available.
 */
public interface ValueCallback2<T> {
    /**
     * Invoked when the value is available.
     *
     * @param value the value
     */
    void accept(T value);
}
