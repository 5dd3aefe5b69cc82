package com.huawei.fastapp;

/**
 * Subscribes to the Observable mapped from each upstream value and passes that value's index
 * to the shared state once the mapped Observable emits or completes.
 */
public final class FlatMapOperator<T, U> implements rx.Observable.Operator<T, T> {

    public final rx.functions.Func1<? super T, ? extends rx.Observable<U>> mapper;

    public FlatMapOperator(rx.functions.Func1<? super T, ? extends rx.Observable<U>> mapper) {
        this.mapper = mapper;
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super T> subscriber) {
        // Values reach the downstream subscriber only through this wrapper; the inner subscribers
        // emit through it, not through subscriber directly.
        SerializedSubscriber<T> s = new SerializedSubscriber<T>(subscriber);
        CompositeSubscriptionWrapper compositeSubscription = new CompositeSubscriptionWrapper();
        // Tied to the downstream subscriber, so unsubscribing downstream also unsubscribes every
        // inner subscriber held in the composite.
        subscriber.add(compositeSubscription);

        return new FlatMapSubscriber(this, subscriber, s, compositeSubscription);
    }
}
