/*
 * Delays subscribing the downstream subscriber to source until trigger emits its first item or
 * completes; an error from trigger is passed on instead. A SerialSubscription added to the
 * subscriber first holds the trigger's subscriber, so unsubscribing downstream also reaches the
 * pending trigger. Once the trigger fires, that slot is replaced and child is subscribed to
 * source.
 */
package com.huawei.fastapp;

/**
 * Subscribes to the source only after the trigger emits an item or completes.
 */
public final class DelaySubscriptionUntil<T, U> implements Observable2.OnSubscribe<T> {
    public final Observable2<? extends T> source;
    public final Observable2<U> trigger;

    public DelaySubscriptionUntil(Observable2<? extends T> sourceObs, Observable2<U> triggerObs) {
        this.source = sourceObs;
        this.trigger = triggerObs;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final SerialSubscription serial = new SerialSubscription();
        subscriber.add(serial);

        final Subscriber<? super T> child = Subscribers.wrap(subscriber);

        Subscriber<U> otherSub = new Subscriber<U>() {
            // Guards against more than one trigger signal; only the first item, completion or
            // error has an effect.
            public boolean done;

            @Override
            public void onNext(U t) {
                // The first item is treated as completion; the done flag makes later items no-ops.
                onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                if (done) {
                    // After the source has started, child belongs to the source, so a late trigger
                    // error goes to the global hook instead.
                    ErrorHooks.onError(e);
                    return;
                }

                done = true;

                child.onError(e);
            }

            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }

                done = true;

                serial.set(Subscriptions.unsubscribed());

                source.unsafeSubscribe(child);
            }
        };

        // Registered before subscribing to trigger so that unsubscribing downstream can reach
        // otherSub while it waits.
        serial.set(otherSub);

        trigger.unsafeSubscribe(otherSub);
    }
}
