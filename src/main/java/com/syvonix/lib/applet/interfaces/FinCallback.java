package com.syvonix.lib.applet.interfaces;

/**
 * The result of an asynchronous SDK operation: a value, an error code with its message, or progress on the way.
 */
public interface FinCallback<T> {

    void onSuccess(T result);

    void onError(int code, String error);

    void onProgress(int status, String info);
}
