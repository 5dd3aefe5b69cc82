/*
 * Callback receiving a status code, a message and a result code.
 */
package com.huawei.fastapp;

public interface ResultCallback15 {
    void onResult(int statusCode, String message, int resultCode);
}
