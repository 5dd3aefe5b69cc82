/*
 * Declares a single-method callback that receives one string result.
 */
package com.huawei.fastapp;

public interface StringResultCallback {

    void onResult(String result);
}
