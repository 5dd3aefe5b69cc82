package com.huawei.fastapp;

/**
 * Told when RepairErrorHelper's repair is over (done, or timed out).
 */
public interface RepairCallback {
    void onFinish();
}
