/*
 * Callback with no arguments and no result, called through invoke.
 */
package com.huawei.fastapp;

public interface VoidCallback {
    void invoke();
}
