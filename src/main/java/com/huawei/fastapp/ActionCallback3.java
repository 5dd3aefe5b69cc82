package com.huawei.fastapp;

/**
 * Callback with a single action
 */
public interface ActionCallback3 {
    /**
     * execute
     */
    void execute();
}
