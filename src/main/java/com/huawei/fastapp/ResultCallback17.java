/*
 * Receives a result string and a message for a package name.
 */
package com.huawei.fastapp;

public interface ResultCallback17 {
    void onResult(String packageName, String result, String msg);
}
