/*
 * Callback for a connection attempt, reporting the result as an integer error code.
 */
package com.huawei.fastapp;

public interface ConnectionListener {

    void onConnect(int errorCode);
}
