/*
 * Upstream side of the flat-map operator. Each value is passed through the mapper, gets an index
 * from the shared state, and its mapped Observable is subscribed with an InnerSubscriber held in
 * the composite. Inner subscribers emit through bufferedIndex to the serialized observer.
 * Completion drains it, and errors go straight downstream.
 */
package com.huawei.fastapp;

public class FlatMapSubscriber<T, U> extends rx.Subscriber<T> {

    public final FlatMapOperator<T, U> operator;

    public final SerializedSubscriber<T> observer;

    /**
     * Tracks the latest value and its index.
     */
    public final LatestValueOperator.State<T> bufferedIndex = new LatestValueOperator.State<T>();

    /** Holds the inner subscribers. */
    public final CompositeSubscriptionWrapper composite;

    public final rx.Subscriber<?> selfSubscriber = this;

    public FlatMapSubscriber(FlatMapOperator<T, U> operator, rx.Subscriber<? super T> subscriber,
                             SerializedSubscriber<T> s, CompositeSubscriptionWrapper composite) {
        // Passing the downstream subscriber to super shares its subscription list, so
        // unsubscribing downstream also unsubscribes this one.
        super(subscriber);
        this.operator = operator;
        this.observer = s;
        this.composite = composite;
    }

    @Override
    public void onCompleted() {
        bufferedIndex.emitAndComplete(observer, selfSubscriber);
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
        unsubscribe();
        bufferedIndex.clear();
    }

    @Override
    public void onNext(T value) {
        rx.Observable<U> observable3;
        try {
            observable3 = operator.mapper.call(value);
        } catch (Throwable t) {
            ErrorLogger.reportError(t, this);
            return;
        }

        // Reached only after the mapper succeeds, so a failing value is dropped without taking an
        // index.
        int index = bufferedIndex.next(value);

        InnerSubscriber inner = new InnerSubscriber(this, index);
        composite.add(inner);
        observable3.unsafeSubscribe(inner);
    }

    @Override
    public void onStart() {
        request(Long.MAX_VALUE);
    }
}
