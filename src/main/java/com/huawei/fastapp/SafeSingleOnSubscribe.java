/*
 * Adapts an action that reports one value or error through a ValueEmitter into a subscribe
 * callback. Each call creates a SafeEmitter, registers it with the subscriber so that
 * unsubscribing reaches it, then runs the action and routes any exception it throws to onError.
 * The emitter's AtomicBoolean state lets only the first of onSuccess, onError or unsubscribe take
 * effect.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SafeSingleOnSubscribe<T> implements Observable4.SubscribeCallback<T> {

    public final SingleArgAction<ValueEmitter<T>> action;

    public SafeSingleOnSubscribe(SingleArgAction<ValueEmitter<T>> action) {
        this.action = action;
    }
    @Override
    public void call(Subscriber<? super T> subscriber) {
        SafeEmitter<T> emitter = new SafeEmitter<>(subscriber);
        subscriber.addSubscription(emitter);
        try {
            action.call(emitter);
        } catch (Throwable ex) {
            ErrorLogger.e(ex);
            emitter.onError(ex);
        }
    }

    /**
     * Its boolean value turns true once the emitter has terminated or been unsubscribed.
     */
    public static final class SafeEmitter<T> extends AtomicBoolean implements ValueEmitter<T>, Subscription {

        private static final long serialVersionUID = 8082834163465882809L;
        /** The actual Subscriber. */
        public final Subscriber<? super T> subscriber;

        public final SubscriptionRef subscriptions;

        public SafeEmitter(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
            this.subscriptions = new SubscriptionRef();
        }

        @Override
        public boolean isUnsubscribed() {
            return get();
        }

        @Override
        public void onSuccess(T value) {
            // The finally block releases the attached resource even when the subscriber's onNext2
            // throws.
            if (compareAndSet(false, true)) {
                try {
                    subscriber.onNext2(value);
                } finally {
                    subscriptions.unsubscribe();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // A null error is replaced, so the subscriber always receives a Throwable.
            if (ex == null) {
                ex = new NullPointerException();
            }
            if (compareAndSet(false, true)) {
                try {
                    subscriber.onError(ex);
                } finally {
                    subscriptions.unsubscribe();
                }
            } else {
                // Errors that arrive after termination cannot reach the subscriber and are handed
                // to RxPlugins.onError.
                RxPlugins.onError(ex);
            }
        }

        @Override
        public void unsubscribe() {
            if (compareAndSet(false, true)) {
                subscriptions.unsubscribe();
            }
        }

        @Override
        public void setCancellable(Cancellable c) {
            addSubscription(new AtomicSubscription(c));
        }

        @Override
        public void addSubscription(Subscription s) {
            // Holds one resource at a time: adding a new one unsubscribes the previous one.
            subscriptions.replaceAndUnsubscribeOld(s);
        }
    }
}
