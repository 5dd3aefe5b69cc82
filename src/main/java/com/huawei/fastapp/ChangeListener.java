/*
 * No-argument callback, fired through onChange when something changes.
 */
package com.huawei.fastapp;

/**
 * 改变监听器.
 */
public interface ChangeListener {
    void onChange();
}
