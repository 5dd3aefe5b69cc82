/*
 * Reports a data authorization status with a code, message and the requested read and write type
 * arrays.
 */
package com.huawei.hihealthkit.auth;

public interface IDataAuthStatusListener {
    void onError(int errorCode, String message, int[] readTypes, int[] writeTypes);

    void onResult(int resultCode, String message, int[] readTypes, int[] writeTypes);
}
