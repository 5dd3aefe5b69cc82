package com.huawei.fastapp;

/**
 * The answer of an asynchronous query: a result code (1 is success, -1 a bad call), a message and the data.
 */
public interface CodeResultCallback<T> {
    void onResult(int code, String message, T data);
}
