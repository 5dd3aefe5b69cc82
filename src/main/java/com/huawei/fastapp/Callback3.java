/*
 * Declares a single no-argument callback that is also a service extension.
 */
package com.huawei.fastapp;

/**
 * 回调接口
 */
public interface Callback3 extends ServiceExtension {
    void call();
}
