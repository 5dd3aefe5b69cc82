/*
 * Delays subscribing to a source until a notifier signals. The first notifier item or completion
 * subscribes the source into a forwarding subscriber, while a notifier error that comes before
 * this goes straight downstream. A done flag makes the hand-off happen at most once, and both
 * inner subscribers are held in one composite registered with the downstream subscriber.
 */
package com.huawei.fastapp;

/**
 * Subscribes to the source once the notifier emits or completes.
 */
public final class TakeUntilSubscribe<T> implements Observable4.SubscribeCallback<T> {
    public final Observable4<? extends T> source;

    public final rx.Observable<?> notifier;

    /**
     * TakeUntilSubscribe
     *
     * @param source Observable
     * @param notifier Observable
     */
    public TakeUntilSubscribe(Observable4<? extends T> source, rx.Observable<?> notifier) {
        this.source = source;
        this.notifier = notifier;
    }

    /**
     * call
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber<? super T> subscriber) {
        final Subscriber<T> main = new Subscriber<T>() {
            @Override
            public void onNext2(T value) {
                subscriber.onNext2(value);
            }

            @Override
            public void onError(Throwable error) {
                subscriber.onError(error);
            }
        };

        final CompositeSubscriptionWrapper composite = new CompositeSubscriptionWrapper();
        subscriber.addSubscription(composite);
        rx.Subscriber<Object> notifierSubscriber = new rx.Subscriber<Object>() {
            public boolean done;

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    composite.add(main);
                    source.unsafeSubscribe(main);
                }
            }

            @Override
            public void onError(Throwable error) {
                // An error that arrives after the hand-off, or a second error, is not forwarded
                // downstream and goes to RxPlugins.onError instead.
                if (done) {
                    RxPlugins.onError(error);
                    return;
                }
                done = true;
                main.onError(error);
            }

            @Override
            public void onNext(Object ignored) {
                onCompleted();
            }
        };

        // The notifier subscriber is added to the composite before subscribing, so the composite
        // already holds it if the notifier signals synchronously during subscribe.
        composite.add(notifierSubscriber);

        notifier.subscribe(notifierSubscriber);
    }
}
