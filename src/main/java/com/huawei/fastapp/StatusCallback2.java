/*
 * Callback for string data, coded events and boolean flag changes.
 */
package com.huawei.fastapp;

public interface StatusCallback2 {

    void onDataReceived(String first, String second);

    void onEventReceived(String first, int code, String second);

    void onFlagChanged(boolean flag);
}
