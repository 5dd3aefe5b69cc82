package com.huawei.hiai.vision.common;

/**
 * The app's callback of an asynchronous vision call: the result, or the error code.
 *
 * @param <T> the result type
 */
public interface VisionCallback<T> {
    void onResult(T result);

    void onError(int errorCode);

    default void onProcessing(float progress) {
    }
}
