package com.huawei.fastapp;

/**
 * Action2.
 */
public interface Action2 {
    /**
     * perform
     */
    void perform();
}
