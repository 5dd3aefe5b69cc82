package com.huawei.fastapp;

import rx.subjects.PublishSubject;

/**
 * Delays each item emitted by the source Observable until the Observable returned by the selector
 * for that item emits its first item or completes.
 *
 * @param <T> the value type of the source and result Observables
 * @param <V> the result value type of the inner Observables
 */
public final class SwitchMapOperator<T, V> implements rx.Observable.Operator<T, T> {
    public final rx.functions.Func1<? super T, ? extends rx.Observable<V>> selector;

    public final rx.Observable<? extends T> source;

    public SwitchMapOperator(
            rx.Observable<? extends T> source,
            rx.functions.Func1<? super T, ? extends rx.Observable<V>> selector
    ) {
        this.source = source;
        this.selector = selector;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super T> t) {
        // Merged inner streams and onError can reach t from different threads, so everything goes
        // through one serialized subscriber.
        final SerializedSubscriber<T> serializedSubscriber = new SerializedSubscriber<T>(t);
        final PublishSubject subject = PublishSubject.create();

        // Inner streams are merged, not concatenated. An item whose inner stream finishes sooner
        // can overtake an earlier item.
        t.add(rx.Observable.merge(subject).unsafeSubscribe(rx.observers.Subscribers.wrap(serializedSubscriber)));

        return new rx.Subscriber<T>(t) {
            @Override
            public void onCompleted() {
                // Completing the subject lets the merged stream finish once every pending inner
                // stream is done.
                subject.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // An error goes straight downstream without waiting for pending inner streams.
                serializedSubscriber.onError(e);
            }

            @Override
            public void onNext(final T item) {
                try {
                    // take(1) releases the item on the first signal. defaultIfEmpty(null) releases
                    // it on completion without a value. map puts the source item back.
                    subject.onNext(selector.call(item).take(1).defaultIfEmpty(null).map(new rx.functions.Func1<V, T>() {
                        @Override
                        public T call(V v) {
                            return item;
                        }
                    }));
                } catch (Throwable throwable) {
                    ErrorLogger.throwOrReport(throwable, this);
                }
            }
        };
    }
}
