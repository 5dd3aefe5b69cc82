package com.huawei.fastapp;

/**
 * Result of a bluetooth connect request: BluetoothGattManager.connectDevice reports a failure as
 * onResult(false, IntStringPair2(code, message)); JsResultCallback hands it to the JS callback.
 */
public interface ConnectResultCallback {
    void onResult(boolean isSuccess, Object result);
}
