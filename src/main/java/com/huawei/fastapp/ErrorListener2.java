package com.huawei.fastapp;

/**
 * ErrorListener2
 */
public interface ErrorListener2 {
    /**
     * onError
     *
     * @param appId appId
     * @param code code
     * @param content codeMsg
     */
    void onError(String appId, int code, String content);
}
