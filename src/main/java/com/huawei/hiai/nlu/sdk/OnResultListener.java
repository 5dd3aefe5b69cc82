package com.huawei.hiai.nlu.sdk;

/**
 * Receives an answer of the NLU service: the connection code after init, or a request's result.
 */
public interface OnResultListener<T> {
    void onResult(T result);
}
