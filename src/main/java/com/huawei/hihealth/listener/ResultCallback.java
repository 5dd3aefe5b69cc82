/*
 * Callback delivering either an error code or a status, each with an untyped payload.
 */
package com.huawei.hihealth.listener;

public interface ResultCallback {
    void onError(int errorCode, Object object);

    void onResult(int status, Object object);
}
