package com.huawei.fastapp;

/**
 * Generic void callback
 *
 */
public interface VoidCallback2 {
    /**
     * Executes the callback.
     */
    void execute();
}
