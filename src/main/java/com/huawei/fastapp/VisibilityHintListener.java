package com.huawei.fastapp;

/**
 * Told when the instance's window is attached or detached.
 */
public interface VisibilityHintListener {
    void onWindowAttached();

    void onWindowDetached();
}
