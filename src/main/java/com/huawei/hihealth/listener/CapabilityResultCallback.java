/*
 * Receives a capability result, either an error code or a status, each with a device name.
 */
package com.huawei.hihealth.listener;

public interface CapabilityResultCallback {
    void onError(int errorCode, String deviceName);

    void onResult(int status, String deviceName);
}
