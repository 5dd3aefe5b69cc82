package com.huawei.fastapp;

/**
 * 值回调接口
 *
 */
public interface ValueCallback3<T> {
    /**
     * 回调结果
     *
     * @param message 结果
     */
    void onResult(T message);
}
