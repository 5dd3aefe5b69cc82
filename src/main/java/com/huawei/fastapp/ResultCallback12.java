package com.huawei.fastapp;

/**
 * A {@link ResFetcherCallback} that only needs the success case: failures and cancels are dropped.
 *
 * @param <R> the request (the skin attribute)
 * @param <T> the fetched resource
 */
public abstract class ResultCallback12<R, T> implements ResFetcherCallback<R, T> {
    @Override
    public void onFailure(R request, T data) {
    }

    @Override
    public void onCancel(R request) {
    }
}
