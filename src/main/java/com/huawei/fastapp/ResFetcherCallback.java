package com.huawei.fastapp;

/**
 * Receives the outcome of a skin resource fetch ({@link ResFetcherCall}).
 *
 * @param <R> the request (the skin attribute)
 * @param <T> the fetched resource
 */
public interface ResFetcherCallback<R, T> {
    void onSuccess(T data);

    void onFailure(R request, T data);

    void onCancel(R request);
}
