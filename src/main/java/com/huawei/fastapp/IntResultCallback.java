/*
 * Callback interface that receives a single int result through onResult.
 */
package com.huawei.fastapp;

public interface IntResultCallback {
    void onResult(int i);
}
