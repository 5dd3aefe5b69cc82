package com.huawei.fastapp;

/**
 * Result of initialising the ad SDK (AgdInitHelper): success, or the error code and message.
 */
public interface AgdInitCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
