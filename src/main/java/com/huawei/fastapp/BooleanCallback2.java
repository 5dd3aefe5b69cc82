/*
 * Callback that receives a single boolean success flag.
 */
package com.huawei.fastapp;

public interface BooleanCallback2 {
    void onResult(boolean success);
}
