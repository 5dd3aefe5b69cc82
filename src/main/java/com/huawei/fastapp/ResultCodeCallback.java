package com.huawei.fastapp;

/**
 * 返回码回调
 *
 */
public interface ResultCodeCallback {
    /**
     * onResult
     * @param code code
     * @param message message
     */
    void onResult(int code, String message);
}
