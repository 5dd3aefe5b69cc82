package com.huawei.fastapp;

/**
 * Subscribes to source only after the Observable from delaySupplier terminates. Its items are
 * ignored, and its error goes to the subscriber instead.
 */
public final class DelaySubscriptionOnSubscribe<T, U> implements Observable3.OnSubscribe<T> {
    public final Observable3<? extends T> source;
    public final ResultCallable<? extends Observable3<U>> delaySupplier;

    public DelaySubscriptionOnSubscribe(Observable3<? extends T> source, ResultCallable<? extends Observable3<U>> delaySupplier) {
        this.source = source;
        this.delaySupplier = delaySupplier;
    }

    @Override
    public void call(final Subscriber2<? super T> subscriber) {
        try {
            // take(1) turns the first delay item into completion, so the source starts at that
            // point.
            this.delaySupplier.call().take(1).unsafeSubscribe(new Subscriber2<U>() {
                @Override
                public void onCompleted() {
                    DelaySubscriptionOnSubscribe.this.source.unsafeSubscribe(SubscriberHelper.wrap(subscriber));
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
            // Exceptions thrown by the supplier, or while subscribing, are passed on together with
            // the subscriber.
            ErrorLogger.throwOrReport(e, subscriber);
        }

    }
}
