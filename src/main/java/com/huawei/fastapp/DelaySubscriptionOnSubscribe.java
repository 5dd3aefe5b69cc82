/*
 * Delays subscribing to a source observable until a second observable, made fresh for each
 * subscriber, finishes. Its first item or a plain completion opens the gate, and an error from it
 * goes to the subscriber instead of subscribing to the source.
 */
package com.huawei.fastapp;

public final class DelaySubscriptionOnSubscribe<T, U> implements rx.Observable.OnSubscribe<T> {
    public final rx.Observable<? extends T> source;
    public final ResultCallable<? extends rx.Observable<U>> delaySupplier;

    public DelaySubscriptionOnSubscribe(rx.Observable<? extends T> source, ResultCallable<? extends rx.Observable<U>> delaySupplier) {
        this.source = source;
        this.delaySupplier = delaySupplier;
    }

    @Override
    public void call(final rx.Subscriber<? super T> subscriber) {
        try {
            // take(1) ends the trigger after its first item, so onCompleted here fires once
            // whether the trigger emitted or was empty.
            this.delaySupplier.call().take(1).unsafeSubscribe(new rx.Subscriber<U>() {
                @Override
                public void onCompleted() {
                    DelaySubscriptionOnSubscribe.this.source.unsafeSubscribe(rx.observers.Subscribers.wrap(subscriber));
                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onNext(U t) {
                }
            });
        } catch (Throwable e) {
            ErrorLogger.throwOrReport(e, subscriber);
        }

    }
}
