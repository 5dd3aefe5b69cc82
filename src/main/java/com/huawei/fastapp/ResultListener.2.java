package com.huawei.fastapp;

/**
 * Async result callback: onSuccess receives the value, and onError receives a code and a message.
 */
public interface ResultListener<T> {

    /**
     * onSuccess
     *
     * @param result T
     */
    void onSuccess(T result);

    /**
     * onError
     *
     * @param errCode int
     * @param errMsg String
     */
    void onError(final int errCode, final String errMsg);

}
