package com.huawei.fastapp;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Emits the result of a {@link Future} to a subscriber, waiting at most the given timeout
 * (a timeout of zero waits without limit).
 *
 * @param <T> the value type returned
 */
public final class FutureOnSubscribe<T> implements rx.Single.OnSubscribe<T> {

    public final Future<? extends T> future;
    public final long timeout;
    public final TimeUnit unit;

    public FutureOnSubscribe(Future<? extends T> future, long timeout, TimeUnit unit) {
        this.future = future;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void call(rx.SingleSubscriber<? super T> subscriber) {
        // The subscription is attached before the blocking get, so it is already registered while
        // the call waits.
        subscriber.add(rx.subscriptions.Subscriptions.from(future));
        final T v;
        try {
            // Zero means wait without limit; any other value goes to the timed get.
            if (timeout == 0L) {
                v = future.get();
            } else {
                v = future.get(timeout, unit);
            }
        } catch (Throwable ex) {
            rx.exceptions.Exceptions.throwIfFatal(ex);
            subscriber.onError(ex);
            return;
        }
        subscriber.onSuccess(v);
    }
}
