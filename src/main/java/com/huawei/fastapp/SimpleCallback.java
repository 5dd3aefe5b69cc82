/*
 * Declares a callback with a single no-argument, no-result execute method.
 */
package com.huawei.fastapp;

public interface SimpleCallback {
    void execute();
}
