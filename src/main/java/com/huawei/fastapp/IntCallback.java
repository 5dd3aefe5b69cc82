/*
 * Callback receiving one int value.
 */
package com.huawei.fastapp;

public interface IntCallback {
    void onValue(int i);
}
