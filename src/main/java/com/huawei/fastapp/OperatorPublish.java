/*
 * Operator that holds at most one undelivered upstream item, replacing it with each newer one, and
 * passes it downstream only while downstream has requests outstanding. PublishSubscriber forwards
 * upstream signals to PublishProducer. The producer's AtomicLong value is the outstanding request
 * count, with two negative sentinels: INITIAL_REQUEST before any request, and Long.MIN_VALUE after
 * unsubscribe. Upstream gets no demand until the first downstream request and then gets unbounded
 * demand; drain is the only place that emits to the actual subscriber.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class OperatorPublish<T> implements rx.Observable.Operator<T, T> {
    public static <T> OperatorPublish<T> instance() {
        return (OperatorPublish<T>) Holder.INSTANCE;
    }

    public static final class Holder {
        public static final OperatorPublish<Object> INSTANCE = new OperatorPublish<>();
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super T> observer) {
        // The producer and the subscriber reference each other. downstream is assigned before
        // setProducer, because a request triggered there must be able to reach upstream through
        // it.
        PublishProducer<T> producer = new PublishProducer<T>(observer);
        PublishSubscriber<T> subscriber = new PublishSubscriber<T>(producer);
        producer.downstream = subscriber;
        observer.add(subscriber);
        observer.add(producer); // Unsubscribe upstream if downstream unsubscribe
        observer.setProducer(producer);
        return subscriber;
    }

    public static final class PublishSubscriber<T> extends rx.Subscriber<T> {

        public final PublishProducer<T> subscriber;

        public PublishSubscriber(PublishProducer<T> subscriber) {
            this.subscriber = subscriber;
        }

        public void requestMore(long n) {
            request(n);
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            subscriber.onError(e);
        }

        @Override
        public void onNext(T t) {
            subscriber.onNext(t);
        }

        @Override
        public void onStart() {
            // Registers a request of 0, so upstream gets no demand from this subscriber until the
            // producer's first request calls requestMore(Long.MAX_VALUE).
            requestMore(0);
        }
    }

    public static final class PublishProducer<T>
        extends AtomicLong
        implements rx.Producer, rx.Subscription, rx.Observer<T> {

        private static final long serialVersionUID = -1364393685005146274L;

        public static final Object EMPTY = new Object();

        /**
         * Half of Long.MIN_VALUE, so it is negative and distinct from the unsubscribed value
         * Long.MIN_VALUE; every value at or above 0 is a real request count.
         */
        public static final long INITIAL_REQUEST = Long.MIN_VALUE / 2;

        public final rx.Subscriber<? super T> actual;
        public PublishSubscriber<? super T> downstream;
        public boolean emitting;
        public boolean missed;

        /**
         * One-slot buffer: EMPTY when nothing is waiting, otherwise the latest item not yet
         * delivered.
         */
        public final AtomicReference<Object> queue;

        public volatile boolean done;
        public Throwable error;

        public PublishProducer(rx.Subscriber<? super T> actual) {
            this.actual = actual;

            this.queue = new AtomicReference<Object>(EMPTY);

            lazySet(INITIAL_REQUEST);
        }


        /**
         * Subtracts delivered items from the request count with a CAS retry loop; negative states
         * are returned unchanged, so the sentinels are never decremented.
         */
        public long produced(long n) {
            for (;;) {
                long current = get();
                if (current < 0) {
                    return current;
                }
                long next = current - n;
                if (compareAndSet(current, next)) {
                    return next;
                }
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return get() == Long.MIN_VALUE;
        }

        @Override
        public void onCompleted() {
            // reorder and ensure the Completed arrives at the very end
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable e) {
            // reorder and ensure the error arrives at the very end
            error = e;
            done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            // Overwrites any item still waiting: if items A and then B arrive while no request is
            // outstanding, only B is left to deliver.
            queue.lazySet(t);
            drain();
        }

        @Override
        public void request(long n) {
            if (n >= 0) {
                long requestLimit;
                for (;;) {
                    requestLimit = get();
                    if (requestLimit == Long.MIN_VALUE) {
                        // we are unsubscribed
                        return;
                    }
                    long next;
                    // The first request replaces the sentinel with n instead of adding to it, and
                    // later requests add. A sum that overflows, for example Long.MAX_VALUE - 1
                    // plus 5, is capped at Long.MAX_VALUE.
                    if (requestLimit == INITIAL_REQUEST) {
                        next = n;
                    } else {
                        next = requestLimit + n;
                        if (next < 0) {
                            next = Long.MAX_VALUE;
                        }
                    }
                    if (compareAndSet(requestLimit, next)) {
                        break;
                        // if we couldn't set, another thread did so and we retry
                    }
                }
                if (requestLimit == INITIAL_REQUEST) {
                    // it was our job to request the first time
                    downstream.requestMore(Long.MAX_VALUE);
                }
                // Drains even when n is 0, so a pending terminal signal can still be delivered.
                drain();
            }
        }

        @Override
        public void unsubscribe() {
            // mark as unsubscribed unless still waiting for the first request
            if (get() >= 0) {
                getAndSet(Long.MIN_VALUE);
            }
        }

        public void drain() {
            boolean normalExit = false;
            // The emitting flag lets only one thread emit at a time. A caller that finds it set
            // records missed and leaves, and the emitting thread then loops again, so no signal is
            // lost.
            synchronized (this) {
                if (emitting) {
                    missed = true;
                    return;
                }
                emitting = true;
                missed = false;
            }
            try {
                while (true) {
                    long requestLimit = get();
                    if (requestLimit == Long.MIN_VALUE) {
                        // we are unsubscribed
                        normalExit = true;
                        return;
                    }
                    Object current = queue.get();
                    if (requestLimit > 0) {
                        if (current != EMPTY) {
                            actual.onNext((T)current);
                            // Clears the slot only if it still holds the item just sent, so a
                            // newer item stored during actual.onNext stays for the next pass.
                            queue.compareAndSet(current, EMPTY);
                            produced(1);
                            current = EMPTY;
                        }
                    }
                    // Terminal signals wait until the slot is empty, so a buffered item goes out
                    // before completion or error.
                    if (current == EMPTY && done) {
                        if (error != null) {
                            actual.onError(error);
                        } else {
                            actual.onCompleted();
                        }
                    }

                    synchronized (this) {
                        if (!missed) {
                            emitting = false;
                            normalExit = true;
                            return;
                        }
                        missed = false;
                    }
                }
            } finally {
                // Reached when an emission throws; it resets emitting so that a later drain can
                // run.
                if (!normalExit) {
                    synchronized (this) {
                        emitting = false;
                    }
                }
            }
        }
    }
}
