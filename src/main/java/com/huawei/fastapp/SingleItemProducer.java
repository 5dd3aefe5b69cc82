/*
 * Delivers at most one value, followed by completion, to an RxJava Subscriber. Delivery happens
 * once both a value has been set and a positive request has arrived, in either order. The
 * AtomicInteger state moves from 0 to 1 when the value comes first, or to 2 when the request comes
 * first. Whichever event arrives second moves the state to 3 with a compare-and-set, so emit runs
 * exactly once.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

public final class SingleItemProducer<T> extends AtomicInteger implements rx.Producer {
    private static final long serialVersionUID = -2873467947112093874L;
    public final rx.Subscriber<? super T> subscriber;
    public T value;
    public static final int STATE_EMPTY = 0;
    public static final int STATE_HAS_VALUE = 1;
    public static final int STATE_REQUESTED = 2;
    public static final int STATE_DONE = 3;
    public SingleItemProducer(rx.Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    public static <T> void emit(rx.Subscriber<? super T> subscriber, T value) {
        if (subscriber.isUnsubscribed())
            return;
        try {
            subscriber.onNext(value);
        } catch (Throwable throwable) {
            // Fatal throwables are rethrown and others go to the subscriber's onError, and
            // returning here skips onCompleted.
            rx.exceptions.Exceptions.throwOrReport(throwable, subscriber, value);
            return;
        }
        if (subscriber.isUnsubscribed())
            return;
        subscriber.onCompleted();
    }

    /**
     * If the request came first, the value is emitted directly without being stored. In state 1 or
     * 3 a later value is ignored, so the first one set wins.
     */
    public void setValue(T value) {
        int state;
        do {
            state = this.get();
            if (state != 0) {
                if (state == 2 && this.compareAndSet(2, 3))
                    emit(this.subscriber, value);
                return;
            }
            // The value is written before the compare-and-set to 1, so a request that then reads
            // state 1 also sees it.
            this.value = value;
        } while(!this.compareAndSet(0, 1));
    }

    @Override
    public void request(long n) {
        // A negative n is rejected and 0 is a no-op; further requests once the state is 2 or 3 do
        // nothing.
        if (n < 0L)
            throw new IllegalArgumentException("n >= 0 required");
        if (n == 0L)
            return;
        int state;
        do {
            state = this.get();
            if (state != 0) {
                if (state == 1 && this.compareAndSet(1, 3))
                    emit(this.subscriber, this.value);
                return;
            }
        } while(!this.compareAndSet(0, 2));

    }
}
