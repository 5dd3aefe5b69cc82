/*
 * Single-method callback interface that receives one boolean result and can be written as a
 * lambda.
 */
package com.huawei.fastapp;

public interface ResultCallback3 {
    void onResult(boolean result);
}
