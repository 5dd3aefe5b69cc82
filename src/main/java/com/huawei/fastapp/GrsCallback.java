package com.huawei.fastapp;

/**
 * Result of an asynchronous GRS lookup.
 */
public interface GrsCallback {
    void onSuccess();

    void onFailed(int errorCode);
}
