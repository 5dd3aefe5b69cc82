package com.huawei.fastapp;

import java.util.concurrent.Future;

/**
 * Utility class to create various instances of {@link Subscription2}.
 */
public final class Subscriptions {
    /**
     * Utility class, no instances.
     */
    public Subscriptions() {
        // The constructor is public but always throws, so no instance can be created.
        throw new IllegalStateException("No instances!");
    }

    /**
     * Creates a {@link Subscription2} for the given {@code action}.
     *
     * @param action the cleanup action
     * @return the new Subscription instance
     */
    public static rx.Subscription fromAction(Callback3 action) {
        return Subscription.of(action);
    }

    /**
     * Returns a new {@link Subscription2}.
     */
    public static rx.Subscription empty() {
        return Subscription.create();
    }

    /**
     * Creates a {@link CompositeSubscription} function as {@code Subscription}
     * to which other Subscriptions can be added/removed.
     *
     * @param subscriptions the subscriptions to create a composite with
     * @return the new CompositeSubscription instance
     */
    public static rx.subscriptions.CompositeSubscription composite(rx.Subscription... subscriptions) {
        return new rx.subscriptions.CompositeSubscription(subscriptions);
    }

    /**
     * Creates a {@link Subscription2} from the given Future instance. If the
     * {@code unsubscribe} method is called, the {@link Future#cancel(boolean)} method
     * is invoked with the {@code true} parameter to allow interruption of the
     * Future's computation if in progress.
     *
     * @param f the Future (task) to wrap
     * @return the new Subscription instance
     */
    public static rx.Subscription fromFuture(final Future<?> f) {
        return new FutureSubscription(f);
    }

    public static final class FutureSubscription implements rx.Subscription {

        public final Future<?> f;

        public FutureSubscription(Future<?> f) {
            this.f = f;
        }

        @Override
        public boolean isUnsubscribed() {
            // Reflects only cancellation. A Future that already completed normally still reports
            // false after unsubscribe, because cancel has no effect once it is done.
            return f.isCancelled();
        }

        @Override
        public void unsubscribe() {
            // Passing true allows the task's thread to be interrupted if it is running.
            f.cancel(true);
        }

    }

    /**
     * A shared instance: unsubscribed() always returns this same object, and it always reports
     * unsubscribed.
     */
    public static final EmptySubscription EMPTY = new EmptySubscription();

    /**
     * Returns an unsubscribed {@link Subscription2} that allows checking the unsubscription status.
     *
     * @return an unsubscribed {@code Subscription} instance
     */
    public static rx.Subscription unsubscribed() {
        return EMPTY;
    }

    public static final class EmptySubscription implements rx.Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
            // deliberately no op
        }
    }
}
