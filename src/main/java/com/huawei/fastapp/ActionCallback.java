package com.huawei.fastapp;

/**
 * Callback without arguments.
 */
public interface ActionCallback {
    /**
     * Invokes the callback.
     */
    void invoke();
}
