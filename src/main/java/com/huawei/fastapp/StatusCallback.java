/*
 * Callback pair: onSuccess reports a status string with a boolean result, onFail a reason.
 */
package com.huawei.fastapp;

/**
 * 状态回调
 */
public interface StatusCallback {

    void onSuccess(String status, boolean result);

    void onFail(String reason);
}
