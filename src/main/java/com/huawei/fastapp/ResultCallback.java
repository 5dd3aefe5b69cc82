package com.huawei.fastapp;

/**
 * Callback that delivers one result of type T.
 */
public interface ResultCallback<T> {

    /**
     * 输出结果
     *
     * @param t 输出
     */
    void onResult(T t);
}
