package com.huawei.fastapp;

/**
 * onCheckResult callback
 */
public interface OnCheckResultListener {
    /**
     * Callback of check result
     *
     * @param method method in which result is checked
     * @param appInfo app info
     * @param result result of check
     */
    void onCheckResult(String method, String appInfo, boolean result);
}
