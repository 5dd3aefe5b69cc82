/*
 * Emits the elements of a fixed array to one RxJava 1 subscriber while honouring backpressure.
 * Subscribing installs an ArrayProducer on the child. The producer's own AtomicLong value holds
 * the outstanding request count, and only the request that raises that count from zero starts
 * draining. A request of Long.MAX_VALUE takes the unbounded path; smaller requests go through the
 * bounded loop, which saves its position in index so a later request resumes there.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 数组为参数的订阅器
 *
 */
public final class ArrayOnSubscribe<T> implements rx.Observable.OnSubscribe<T> {
    public final T[] items;

    public ArrayOnSubscribe(T[] items) {
        this.items = items;
    }

    @Override
    public void call(rx.Subscriber<? super T> child) {
        child.setProducer(new ArrayProducer<T>(child, items));
    }

    public static final class ArrayProducer<T> extends AtomicLong implements rx.Producer {

        private static final long serialVersionUID = 3534218984725836979L;

        public final rx.Subscriber<? super T> child;

        public final T[] array;

        public int index;

        public ArrayProducer(rx.Subscriber<? super T> child, T[] array) {
            this.child = child;
            this.array = array;
        }

        /**
         * Emits the array from its first element with no demand accounting. It checks for
         * unsubscription before each element and again before completing.
         */
        public void drainUnbounded() {
            rx.Subscriber<? super T> o = child;
            for (T v : array) {
                if (o.isUnsubscribed()) {
                    return;
                }
                o.onNext(v);
            }
            if (o.isUnsubscribed()) {
                return;
            }
            o.onCompleted();
        }

        public void drainBounded(long r) {
            // e counts emitted items as a negative number, so adding it to the counter subtracts
            // what was delivered. Example: with five items, request(2) emits items 0 and 1,
            // leaving r at 0 and e at -2. Then get()+e is 0, index becomes 2, and addAndGet(-2)
            // drops demand to 0 and exits. A later request(3) resumes at index 2 and completes
            // after item 4.
            long e = 0L;
            rx.Subscriber<? super T> o = child;

            T[] arr = array;
            int len = arr.length;
            int idx = index;

            // An array already fully emitted, or an empty one, only needs completion.
            if (idx == len) {
                if (!o.isUnsubscribed()) {
                    o.onCompleted();
                }
                return;
            }

            for (;;) {
                if (r == 0 || idx == len) {
                    r = get() + e;
                    if (r == 0) {
                        index = idx;
                        // Publishing the consumed count before exiting catches demand added
                        // meanwhile; a nonzero result keeps the loop running instead of leaving
                        // that demand unserved.
                        r = addAndGet(e);
                        if (r == 0) {
                            break;
                        }
                        e = 0L;
                    }
                    continue;
                }
                if (o.isUnsubscribed()) {
                    return;
                }
                o.onNext(arr[idx]);

                if (++idx == len) {
                    if (o.isUnsubscribed()) {
                        return;
                    }
                    o.onCompleted();
                    return;
                }
                --r;
                --e;
            }
        }

        @Override
        public void request(long n) {
            if (n < 0) {
                throw new IllegalArgumentException("n >= 0 required but it was " + n);
            } else if (n == Long.MAX_VALUE) {
                // getAndAddRequest returns the count before adding, so a request made during a
                // running drain only adds demand.
                if (rx.internal.operators.BackpressureUtils.getAndAddRequest(this, n) == 0 ) {
                    drainUnbounded();
                }
            } else if (n != 0) {
                if (rx.internal.operators.BackpressureUtils.getAndAddRequest(this, n) == 0 ) {
                    drainBounded(n);
                }
            }
        }
    }
}
