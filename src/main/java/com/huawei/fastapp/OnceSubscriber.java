/*
 * Forwards terminal events downstream at most once. Whichever of onCompleted or onError comes
 * first sets completed. After that, further completions are dropped and further errors go to
 * RxPlugins.onError instead of downstream.
 */
package com.huawei.fastapp;

/**
 * 对值加以改造后，进行转发
 *
 */
public abstract class OnceSubscriber<T, R> extends ProducerSubscriber<T, R> {
    public boolean completed;

    /**
     * 构造函数
     * @param downstream 下游subscriber
     */
    public OnceSubscriber(rx.Subscriber<? super R> downstream) {
        super(downstream);
    }

    @Override
    public void onCompleted() {
        if (completed) {
            return;
        }

        completed = true;
        super.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        if (completed) {
            // 一旦结束了就应该屏蔽后续的所有消息
            RxPlugins.onError(e);
        } else {
            completed = true;
            super.onError(e);
        }
    }
}
