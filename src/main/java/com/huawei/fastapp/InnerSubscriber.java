/*
 * Reports one indexed value back to a FlatMapSubscriber. The first item or completion emits that
 * index through the parent's shared state and then unsubscribes; an error is forwarded to the
 * parent.
 */
package com.huawei.fastapp;

public class InnerSubscriber extends rx.Subscriber<Object> {

    public final FlatMapSubscriber parent;

    public final int index;

    public InnerSubscriber(FlatMapSubscriber parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void onCompleted() {
        parent.bufferedIndex.emit(index, parent.observer, parent.selfSubscriber);
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        parent.selfSubscriber.onError(e);
    }

    @Override
    public void onNext(Object n) {
        onCompleted();
    }
}
