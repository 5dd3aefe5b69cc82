package com.baidu.poly.http;

/**
 * Hears the answer of a payment request.
 */
public abstract class Callback<T> {
    public abstract void onSuccess(T result);

    public void onError(Throwable throwable, String message) {
    }
}
