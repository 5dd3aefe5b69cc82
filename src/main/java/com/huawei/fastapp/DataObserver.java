package com.huawei.fastapp;

/**
 * Observer
 *
 */
public interface DataObserver<T> {
    /**
     * 完成
     */
    void onCompleted();

    /**
     * 有异常
     *
     * @param throwable 消息
     */
    void onError(Throwable throwable);

    /**
     * 接收到的消息
     *
     * @param results 消息
     */
    void onNext(T results);
}
