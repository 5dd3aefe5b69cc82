/*
 * Turns an Iterable into an RxJava OnSubscribe that emits its items while respecting downstream
 * backpressure. call gets an iterator and checks for a first item. It completes at once when the
 * iterable is empty; otherwise it hands the subscriber an IterableProducer. The producer is an
 * AtomicLong that counts outstanding requests. An unbounded request sets the count to
 * Long.MAX_VALUE and runs emitAll, while bounded requests are added up and drained by
 * emitRequested. Any iterator exception goes to ErrorLogger.throwOrReport and ends emission.
 */
package com.huawei.fastapp;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Converts an Iterable sequence into an Observable that emits the items in the sequence.
 *
 * @param <T> the value type
 */
public final class IterableProducerSource<T> implements rx.Observable.OnSubscribe<T> {

    public final Iterable<? extends T> iterable;

    public IterableProducerSource(Iterable<? extends T> iterable) {
        if (iterable == null) {
            throw new NullPointerException("iterable must not be null");
        }
        this.iterable = iterable;
    }

    @Override
    public void call(rx.Subscriber<? super T> o) {
        Iterator<? extends T> it;
        boolean hasValue;

        try {
            it = iterable.iterator();
            // Checking hasNext before any producer is set lets an empty iterable complete without
            // waiting for a request.
            hasValue = it.hasNext();
        } catch (Throwable ex) {
            ErrorLogger.throwOrReport(ex, o);
            return;
        }

        // If the subscriber left while the iterator was being obtained, neither completion nor a
        // producer is sent.
        if (o.isUnsubscribed()) {
            return;
        }

        if (!hasValue) {
            o.onCompleted();
            return;
        }

        // From here the subscriber drives emission by calling request on this producer.
        o.setProducer(new IterableProducer<T>(o, it));
    }

    public static final class IterableProducer<T>
            extends AtomicLong
            implements rx.Producer {
        private static final long serialVersionUID = -8730475647105475802L;

        public final rx.Subscriber<? super T> subscriber;

        public final Iterator<? extends T> iterator;

        public IterableProducer(rx.Subscriber<? super T> subscriber, Iterator<? extends T> iterator) {
            this.subscriber = subscriber;
            this.iterator = iterator;
        }

        /**
         * Emits without counting requests; it is reached only after request has claimed the
         * counter by setting it to Long.MAX_VALUE.
         */
        public void emitAll() {
            rx.Subscriber<? super T> o = subscriber;
            Iterator<? extends T> it = iterator;

            for (;;) {
                if (o.isUnsubscribed()) {
                    return;
                }

                T value;

                try {
                    value = it.next();
                } catch (Throwable ex) {
                    ErrorLogger.throwOrReport(ex, o);
                    return;
                }
                o.onNext(value);

                if (o.isUnsubscribed()) {
                    return;
                }

                boolean b;

                try {
                    // hasNext is checked after each onNext, so onCompleted follows the last item
                    // directly instead of waiting for a later request.
                    b = it.hasNext();
                } catch (Throwable ex) {
                    ErrorLogger.throwOrReport(ex, o);
                    return;
                }

                if (!b) {
                    if (!o.isUnsubscribed()) {
                        o.onCompleted();
                    }
                    return;
                }
            }
        }

        /**
         * Emits until e reaches r, then rereads the counter. If no new requests arrived, it
         * subtracts e with produced and stops when that leaves 0. Example: request(3) emits three
         * items; if request(2) arrived meanwhile, the counter reads 5, not e=3, so two more are
         * emitted, then produced(this, 5) leaves 0 and the loop exits.
         */
        public void emitRequested(long n) {
            rx.Subscriber<? super T> o = subscriber;
            Iterator<? extends T> it = iterator;

            long r = n;
            long e = 0L;
            for (;;) {

                while (r != e) {
                    if (o.isUnsubscribed()) {
                        return;
                    }

                    T value;

                    try {
                        value = it.next();
                    } catch (Throwable ex) {
                        ErrorLogger.throwOrReport(ex, o);
                        return;
                    }
                    o.onNext(value);

                    if (o.isUnsubscribed()) {
                        return;
                    }

                    boolean b;

                    try {
                        b = it.hasNext();
                    } catch (Throwable ex) {
                        ErrorLogger.throwOrReport(ex, o);
                        return;
                    }

                    if (!b) {
                        if (!o.isUnsubscribed()) {
                            o.onCompleted();
                        }
                        return;
                    }

                    e++;
                }

                r = get();
                if (e == r) {
                    r = rx.internal.operators.BackpressureUtils.produced(this, e);

                    if (r == 0L) {
                        return;
                    }
                    e = 0L;
                }
            }
        }

        @Override
        public void request(long n) {
            // Once the unbounded fast path owns the counter, later requests have no effect.
            if (get() == Long.MAX_VALUE) {
                // already started with fast-path
                return;
            }
            // compareAndSet from 0 starts unbounded emission only when no bounded drain is
            // running; otherwise the request is added to the count instead.
            if (n == Long.MAX_VALUE && compareAndSet(0, Long.MAX_VALUE)) {
                emitAll();
            } else
            if (n > 0) {
                // getAndAddRequest returns the previous count, so only the call that raises it
                // from 0 drains. A request made during emission only raises the count, which the
                // running loop picks up.
                long r = rx.internal.operators.BackpressureUtils.getAndAddRequest(this, n);
                if (r == 0L) {
                    emitRequested(n);
                }
            }
        }

    }
}
