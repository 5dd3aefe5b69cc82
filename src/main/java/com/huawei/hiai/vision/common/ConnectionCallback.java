package com.huawei.hiai.vision.common;

/**
 * Told when the connection to the vision engine's service comes up or goes down.
 */
public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
