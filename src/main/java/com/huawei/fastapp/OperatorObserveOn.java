/*
 * Moves delivery of an upstream sequence onto a scheduler's worker, with bounded buffering. For
 * immediate and trampoline schedulers call returns the child as is; otherwise it inserts an
 * ObserveOnSubscriber that queues each value and lets only one drain pass run at a time on the
 * worker. The child's requests add to requested, the drain emits up to that amount, and after
 * every limit items it requests that many more from upstream. Termination is recorded in done and
 * error and delivered by checkTerminated, either at once or after the queue empties, depending on
 * delayError.
 */
package com.huawei.fastapp;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

import rx.exceptions.MissingBackpressureException;

public final class OperatorObserveOn<T> implements rx.Observable.Operator<T, T> {

    public final Scheduler scheduler;
    public final boolean delayError;
    public final int bufferSize;

    public OperatorObserveOn(Scheduler scheduler, boolean delayError) {
        this(scheduler, delayError, DefaultBufferSize.SIZE);
    }

    public OperatorObserveOn(Scheduler scheduler, boolean delayError, int bufferSize) {
        this.scheduler = scheduler;
        this.delayError = delayError;
        // A non-positive size falls back to DefaultBufferSize.SIZE.
        this.bufferSize = bufferSize > 0 ? bufferSize : DefaultBufferSize.SIZE;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super T> child) {
        // No subscriber is inserted for these scheduler types, so values reach the child on the
        // emitting thread.
        if (scheduler instanceof ImmediateScheduler) {
            return child;
        } else if (scheduler instanceof TrampolineScheduler) {
            return child;
        }
        ObserveOnSubscriber<T> parent = new ObserveOnSubscriber<T>(scheduler, child, delayError, bufferSize);
        // start must run before the subscriber is returned, so the child's producer and
        // unsubscription links exist before upstream emits.
        parent.start();
        return parent;
    }

    /**
     * Creates an operator that observes on {@link RxSchedulers#defaultScheduler()} with the given buffer size.
     *
     * @param bufferSize the buffer size
     * @return the operator
     */
    public static <T> rx.Observable.Operator<T, T> createBufferedOperator(final int bufferSize) {
        return new rx.Observable.Operator<T, T>() {
            @Override
            public rx.Subscriber<? super T> call(rx.Subscriber<? super T> child) {
                // Always uses the default scheduler with delayError false. A non-positive
                // bufferSize is replaced in the subscriber constructor.
                ObserveOnSubscriber<T> subscriber = new ObserveOnSubscriber<T>(
                        RxSchedulers.defaultScheduler(), child, false, bufferSize);
                subscriber.start();
                return subscriber;
            }
        };
    }

    public static final class ObserveOnSubscriber<T> extends rx.Subscriber<T> implements Callback3 {
        public final rx.Subscriber<? super T> child;
        public final Scheduler.Worker3 worker;
        public final boolean delayError;
        public final Queue<Object> queue;
        public final int limit;
        /** Remembers the number of elements emitted by the on OnNext queue. */
        public long emitted;

        public ObserveOnSubscriber(Scheduler scheduler, rx.Subscriber<? super T> child, boolean delayError, int bufferSize) {
            this.child = child;
            this.worker = scheduler.createWorker();
            this.delayError = delayError;
            int calculatedSize = (bufferSize > 0) ? bufferSize : DefaultBufferSize.SIZE;
            // limit is three quarters of the buffer. For 128 it is 128 - 32 = 96, so after 96
            // items are emitted, 96 more are requested from upstream.
            this.limit = calculatedSize - (calculatedSize >> 2);
            if (UnsafeAccess.isAvailable()) {
                queue = new SpscUnsafeQueue<>(calculatedSize);
            } else {
                queue = new SpscAtomicQueue<>(calculatedSize);
            }
            // The first request asks for a full buffer. If upstream sends more than it was asked
            // for, offer fails and onNext reports MissingBackpressureException.
            request(calculatedSize);
        }

        public void start() {
            final rx.Subscriber<? super T> c = this.child;
            // The child's requests add to requested and trigger a drain, which may emit items that
            // are already queued.
            c.setProducer(new rx.Producer() {

                @Override
                public void request(long n) {
                    if (n > 0) {
                        rx.internal.operators.BackpressureUtils.addRequested(requested, n);
                        scheduleDrain();
                    }
                }

            });
            // Adding the worker and this subscriber to the child means that unsubscribing the
            // child stops both the worker and the upstream subscription.
            c.add(worker);
            c.add(this);
        }

        public final AtomicLong requested = new AtomicLong();

        @Override
        public void onNext(T t) {
            if (isUnsubscribed() || done) {
                return;
            }
            // Values are wrapped before queuing and unwrapped in call. A full queue ends the
            // sequence through onError.
            if (!queue.offer(ValueWrapper.wrap(t))) {
                onError(new MissingBackpressureException());
                return;
            }
            scheduleDrain();
        }

        @Override
        public void onError(Throwable e) {
            // Errors that arrive after termination go to RxPlugins.onError instead of the child.
            if (isUnsubscribed() || done) {
                RxPlugins.onError(e);
                return;
            }

            // error is written before the volatile done, so a drain that reads done as true also
            // sees error.
            error = e;
            done = true;
            scheduleDrain();
        }

        @Override
        public void onCompleted() {
            if (isUnsubscribed() || done) {
                return;
            }
            done = true;
            scheduleDrain();
        }

        public void scheduleDrain() {
            // wip counts pending drain signals. Only the 0-to-1 step schedules the worker; later
            // signals raise the count so the running drain loops again.
            if (wip.getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        public volatile boolean done;
        public Throwable error;
        public final AtomicLong wip = new AtomicLong();

        @Override
        public void call() {
            // missed holds how many signals this pass accounts for, and it is subtracted from wip
            // at the end of each loop.
            long missed = 1L;
            long e = emitted;
            final Queue<Object> q = queue;
            final rx.Subscriber<? super T> localChild = child;
            for (;;) {
                long r = requested.get();
                while (e != r) {
                    // done is read before polling. If done was true and the poll then finds the
                    // queue empty, no further items can arrive.
                    boolean done = this.done;
                    Object o = q.poll();
                    boolean empty = o == null;
                    if (checkTerminated(done, empty, localChild, q)) {
                        return;
                    }
                    if (empty) {
                        break;
                    }
                    @SuppressWarnings("unchecked")
                    T t = (T) ValueWrapper.unwrap(o);
                    localChild.onNext(t);
                    e++;
                    if (e == limit) {
                        // subtractProduced lowers requested by e and returns the new amount, which
                        // becomes r for this loop. The same e is then requested from upstream.
                        r = rx.internal.operators.BackpressureUtils.subtractProduced(requested, e);
                        request(e);
                        e = 0L;
                    }
                }
                // When demand is used up, termination is still checked, so completion of an empty
                // queue is not held back waiting for more requests.
                if (e == r && checkTerminated(done, q.isEmpty(), localChild, q)) {
                    return;
                }
                // emitted carries the count of items sent since the last replenishment over to the
                // next pass.
                emitted = e;
                // Subtracts the signals handled in this pass. If more arrived meanwhile, the
                // result is non-zero and the loop runs again.
                missed = wip.addAndGet(-missed);
                if (missed == 0L) {
                    break;
                }
            }
        }

        public boolean checkTerminated(boolean d, boolean empty, rx.Subscriber<? super T> localChild, Queue<Object> q) {
            // Once the child has unsubscribed, queued items are dropped and draining stops.
            if (localChild.isUnsubscribed()) {
                q.clear();
                return true;
            }
            if (d) {
                // With delayError, nothing terminal is sent until the queue is empty, and then a
                // stored error takes precedence over completion.
                if (delayError) {
                    if (empty) {
                        try {
                            Throwable e = error;
                            if (e != null) {
                                localChild.onError(e);
                            } else {
                                localChild.onCompleted();
                            }
                        } finally {
                            worker.unsubscribe();
                        }
                    }
                } else {
                    // Without delayError, a stored error discards the queued items and is
                    // delivered at once, while completion still waits for an empty queue.
                    Throwable e = error;
                    if (e != null) {
                        q.clear();
                        try {
                            localChild.onError(e);
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    } else
                    if (empty) {
                        try {
                            localChild.onCompleted();
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    }
                }
            }
            return false;
        }

    }
}
