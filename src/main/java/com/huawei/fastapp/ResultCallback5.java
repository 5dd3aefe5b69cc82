package com.huawei.fastapp;

/**
 * Both callbacks carry an int code and a String payload.
 */
public interface ResultCallback5 {
    /**
     * On success
     *
     * @param code success code
     * @param data success data
     */
    void onSuccess(int code, String data);

    /**
     * On failure.
     *
     * @param errorResult error message
     */
    void onFailure(int errorType, String errorResult);
}
