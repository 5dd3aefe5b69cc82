/*
 * Adapts a callback-style source into an rx OnSubscribe: on each subscription, call builds an
 * emitter for the chosen backpressure mode, wires it to the subscriber as both subscription and
 * producer, then hands it to the source, which pushes values through it. Each emitter is an
 * AtomicLong whose value is the outstanding downstream request count; request(n) adds to it and
 * emission subtracts from it. NONE ignores the count, DROP and ERROR emit only while it is
 * positive, LATEST holds a single pending value, and any other mode queues values. The queueing
 * and latest emitters serialize delivery through a work-in-progress counter, so only one thread
 * drains at a time.
 */
package com.huawei.fastapp;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import rx.exceptions.MissingBackpressureException;

/**
 * 根据背压模式创建发射器并交给数据源
 */
public final class EmitterSubscribe<T> implements rx.Observable.OnSubscribe<T> {
    /**
     * Receives the emitter once per subscription and pushes values and terminal events into it.
     */
    public final Callback5<rx.Emitter<T>> source;
    public final rx.Emitter.BackpressureMode mode;

    public EmitterSubscribe(Callback5<rx.Emitter<T>> source, rx.Emitter.BackpressureMode mode) {
        this.source = source;
        this.mode = mode;
    }

    @Override
    public void call(rx.Subscriber<? super T> t) {
        EmitterBase<T> emitter;
        // NONE, ERROR, DROP and LATEST get their own emitters; every other mode, BUFFER included,
        // falls to the bounded queue of DefaultBufferSize.SIZE entries.
        switch (mode) {
            case NONE: {
                emitter = new NoneEmitter<T>(t);
                break;
            }
            case ERROR: {
                emitter = new ErrorEmitter<T>(t);
                break;
            }
            case DROP: {
                emitter = new DropEmitter<T>(t);
                break;
            }
            case LATEST: {
                emitter = new LatestEmitter<T>(t);
                break;
            }
            default: {
                emitter = new BufferEmitter<T>(t, DefaultBufferSize.SIZE);
                break;
            }
        }

        // Adding the emitter first means unsubscribing the child also unsubscribes the emitter,
        // running its cleanup; setProducer then routes the child's request(n) calls into the
        // emitter's count.
        t.add(emitter);
        t.setProducer(emitter);

        // The source runs last so any value it emits synchronously finds the emitter already wired
        // and possibly already holding requests.
        source.call(emitter);
    }

    /**
     * Base class for emitters.
     *
     * @param <T> the value type
     */
    public abstract static class EmitterBase<T>
            extends AtomicLong
            implements rx.Emitter<T>, rx.Producer, rx.Subscription {
        private static final long serialVersionUID = 7326289992464377023L;
        public final rx.Subscriber<? super T> child;
        /**
         * Collects resources registered through setSubscription and setCancellable; it is
         * unsubscribed on any terminal event or unsubscribe, releasing them together.
         */
        public final CompositeSubscriptionWrapper subscription;

        /**
         * Constructor that wraps the Subscriber2.
         *
         * @param child the Subscriber2 to wrap
         */
        public EmitterBase(rx.Subscriber<? super T> child) {
            this.child = child;
            this.subscription = new CompositeSubscriptionWrapper();
        }

        @Override
        public final void setSubscription(rx.Subscription s) {
            subscription.add(s);
        }

        @Override
        public final long requested() {
            // The AtomicLong value itself is the outstanding request count.
            return get();
        }

        @Override
        public final void setCancellable(Cancellable c) {
            setSubscription(new AtomicSubscription(c));
        }

        /**
         * Hook run after the composite is released in unsubscribe; the queueing subclasses use it
         * to drop pending values.
         */
        public void onUnsubscribed() {
            // default no op
        }

        @Override
        public final boolean isUnsubscribed() {
            return subscription.isUnsubscribed();
        }

        @Override
        public void onCompleted() {
            // Terminal events are skipped once the child has unsubscribed, and the finally
            // releases resources even if the child's handler throws.
            if (!child.isUnsubscribed()) {
                try {
                    child.onCompleted();
                } finally {
                    subscription.unsubscribe();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!child.isUnsubscribed()) {
                try {
                    child.onError(e);
                } finally {
                    subscription.unsubscribe();
                }
            }
        }

        @Override
        public final void request(long n) {
            // BackpressureUtils.validate throws on negative n and returns false for zero, so
            // request(0) changes nothing; getAndAddRequest saturates at Long.MAX_VALUE, meaning
            // unbounded, e.g. request(5) with 3 outstanding leaves 8.
            if (rx.internal.operators.BackpressureUtils.validate(n)) {
                rx.internal.operators.BackpressureUtils.getAndAddRequest(this, n);
                // Runs after the addition so a drain sees the new count.
                onRequested();
            }
        }

        /**
         * Called after a valid request(n) has been added to the requested amount.
         */
        public void onRequested() {
            // default no op
        }

        @Override
        public final void unsubscribe() {
            // The composite is released before the hook, so subclasses clean up after resources
            // are gone.
            subscription.unsubscribe();
            onUnsubscribed();
        }
    }

    /**
     * Queues all values until downstream requests them.
     *
     * @param <T> the value type
     */
    public static final class BufferEmitter<T> extends EmitterBase<T> {
        private static final long serialVersionUID = 2427151001689639875L;
        /**
         * Holds values passed through ValueWrapper.wrap; drain unwraps them on the way out.
         */
        public final Queue<Object> queue;
        /**
         * Zero while no drain runs; callers that find it nonzero only increment it, and the
         * running drain loops again to cover their work.
         */
        public final AtomicInteger wip;

        /**
         * Volatile so the draining thread sees it; error is written before done, so a reader that
         * sees done also sees error.
         */
        public volatile boolean done;
        public Throwable error;

        public BufferEmitter(rx.Subscriber<? super T> child, int capacity) {
            super(child);
            // The queue class depends on whether Unsafe access is available; both are built with
            // the same capacity.
            if (UnsafeAccess.isUnsafeAvailable()) {
                queue = new SpscUnsafeQueue<>(capacity);
            } else {
                queue = new SpscRingQueue<>(capacity);
            }
            this.wip = new AtomicInteger();
        }

        @Override
        public void onUnsubscribed() {
            // Clears only when no drain is running; in either case wip stays nonzero afterward, so
            // any later drain returns at once.
            if (wip.getAndIncrement() == 0) {
                queue.clear();
            }
        }

        public void drain() {
            // Only the caller that moves wip from 0 drains; the others have recorded a miss and
            // leave.
            if (wip.getAndIncrement() != 0) {
                return;
            }
            final rx.Subscriber<? super T> c = child;
            final Queue<Object> q = queue;

            // Counts this caller's own increment of wip.
            int missed = 1;

            for (; ; ) {

                // Snapshot of requests for this round; e counts values emitted against it.
                long r = get();
                long e = 0;

                while (e != r) {
                    if (c.isUnsubscribed()) {
                        q.clear();
                        return;
                    }

                    // done is read before polling: values are offered before done is set, so done
                    // plus an empty poll proves no value can still arrive.
                    boolean d = done;

                    Object v = q.poll();

                    boolean empty = v == null;

                    // Terminal signals go through EmitterBase's versions, which forward to the
                    // child and release resources, bypassing this class's overrides that would set
                    // done and drain again.
                    if (d && empty) {
                        Throwable ex = error;
                        if (ex != null) {
                            super.onError(ex);
                        } else {
                            super.onCompleted();
                        }
                        return;
                    }

                    // Empty but not done: more values may come, so stop and wait for another drain
                    // call.
                    if (empty) {
                        break;
                    }

                    c.onNext(ValueWrapper.unwrap(v));

                    e++;
                }

                // Requests are exhausted (including r == 0), yet completion or an error needs no
                // request, e.g. r = 0, done and empty still terminates here.
                if (e == r) {
                    if (c.isUnsubscribed()) {
                        q.clear();
                        return;
                    }

                    boolean d = done;

                    boolean empty = q.isEmpty();

                    if (d && empty) {
                        Throwable ex = error;
                        if (ex != null) {
                            super.onError(ex);
                        } else {
                            super.onCompleted();
                        }
                        return;
                    }
                }

                if (e != 0) {
                    // produced subtracts e from the count unless the count is Long.MAX_VALUE,
                    // which stays unbounded.
                    rx.internal.operators.BackpressureUtils.produced(this, e);
                }

                // Removes the misses this loop has covered; e.g. missed = 1 while two onNext calls
                // raised wip to 3 gives 2, so the loop runs again and then subtracts 2 to reach 0.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void onCompleted() {
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable e) {
            // error must be written before the volatile done so drain reads it after seeing done.
            error = e;
            done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            queue.offer(ValueWrapper.wrap(t));
            drain();
        }

        @Override
        public void onRequested() {
            // New requests may release values already queued.
            drain();
        }
    }

    /**
     * Emits every value regardless of the downstream requests and only
     * decrements the requested amount while it is positive.
     *
     * @param <T> the value type
     */
    public static final class NoneEmitter<T> extends EmitterBase<T> {

        private static final long serialVersionUID = 3776720187248809713L;

        public NoneEmitter(rx.Subscriber<? super T> t) {
            super(t);
        }

        @Override
        public void onNext(T t) {
            // Delivers every value whatever the request count.
            if (child.isUnsubscribed()) {
                return;
            }
            child.onNext(t);
            // Decrements the count only while it is positive, retrying when a concurrent request
            // changes it; at r = 0 it returns without touching it, so the count never goes
            // negative.
            for (; ; ) {
                long r = get();
                if (r == 0L || compareAndSet(r, r - 1)) {
                    return;
                }
            }
        }
    }

    /**
     * Emits only while there are outstanding requests, otherwise calls onNoRequest().
     *
     * @param <T> the value type
     */
    public abstract static class NoOverflowEmitter<T> extends EmitterBase<T> {
        private static final long serialVersionUID = 4127754106204442833L;

        public NoOverflowEmitter(rx.Subscriber<? super T> t) {
            super(t);
        }

        @Override
        public void onNext(T t) {
            if (child.isUnsubscribed()) {
                return;
            }
            // With requests outstanding the value is delivered and one request consumed; with
            // none, the subclass decides what happens to it.
            if (get() != 0L) {
                child.onNext(t);
                rx.internal.operators.BackpressureUtils.produced(this, 1);
            } else {
                onNoRequest();
            }
        }

        /**
         * Called when no requests available (when an onNext() call overflows).
         */
        public abstract void onNoRequest();
    }

    /**
     * Drops values that arrive while there are no requests.
     *
     * @param <T> the value type
     */
    public static final class DropEmitter<T> extends NoOverflowEmitter<T> {
        private static final long serialVersionUID = 8360058422307496563L;

        public DropEmitter(rx.Subscriber<? super T> t) {
            super(t);
        }

        /**
         * Empty on purpose: the value is simply discarded.
         */
        @Override
        public void onNoRequest() {

        }
    }

    /**
     * Error if onNext() gets called and the child has not requested enough values.
     *
     * @param <T> the value type
     */
    public static final class ErrorEmitter<T> extends NoOverflowEmitter<T> {
        private static final long serialVersionUID = 338953216916120960L;

        /**
         * Set by the first terminal event; afterward onNext and onCompleted are ignored.
         */
        public boolean done;

        public ErrorEmitter(rx.Subscriber<? super T> t) {
            super(t);
        }

        @Override
        public void onNoRequest() {
            // Goes through this class's onError, so done is set and later values are dropped.
            onError(new MissingBackpressureException("fromEmitter: could not emit value due to lack of requests"));
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            done = true;
            super.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // A second error is handed to RxPlugins.onError instead of the child.
                RxPlugins.onError(e);
                return;
            }
            done = true;
            super.onError(e);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            super.onNext(t);
        }
    }

    /**
     * Keeps only the latest value until downstream requests it.
     *
     * @param <T> the value type
     */
    public static final class LatestEmitter<T> extends EmitterBase<T> {
        private static final long serialVersionUID = 4023437720691792495L;

        /**
         * Single slot: each onNext overwrites it, so with no requests, onNext(a), onNext(b) then
         * request(1) delivers only b.
         */
        public final AtomicReference<Object> latest;
        public final AtomicInteger wip;

        public volatile boolean done;
        public Throwable error;

        public LatestEmitter(rx.Subscriber<? super T> t) {
            super(t);
            this.latest = new AtomicReference<>();
            this.wip = new AtomicInteger();
        }

        @Override
        public void onUnsubscribed() {
            if (wip.getAndIncrement() == 0) {
                // Clears the slot only when no drain is running, and leaves wip nonzero so later
                // drains return at once.
                latest.lazySet(null);
            }
        }

        public void drain() {
            if (wip.getAndIncrement() != 0) {
                return;
            }

            final rx.Subscriber<? super T> c = child;
            final AtomicReference<Object> q = latest;

            int missed = 1;

            for (; ; ) {

                long r = get();
                long e = 0;

                while (e != r) {
                    if (c.isUnsubscribed()) {
                        q.lazySet(null);
                        return;
                    }

                    boolean d = done;

                    // getAndSet takes the value and empties the slot in one step, so a newer value
                    // set concurrently by onNext is kept for the next round.
                    Object v = q.getAndSet(null);

                    boolean empty = v == null;

                    if (d && empty) {
                        Throwable ex = error;
                        if (ex != null) {
                            super.onError(ex);
                        } else {
                            super.onCompleted();
                        }
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    c.onNext(ValueWrapper.unwrap(v));

                    e++;
                }

                if (e == r) {
                    if (c.isUnsubscribed()) {
                        q.lazySet(null);
                        return;
                    }

                    boolean d = done;

                    // Requests are used up; a pending value waits, but done with an empty slot
                    // still terminates.
                    boolean empty = q.get() == null;

                    if (d && empty) {
                        Throwable ex = error;
                        if (ex != null) {
                            super.onError(ex);
                        } else {
                            super.onCompleted();
                        }
                        return;
                    }
                }

                if (e != 0) {
                    rx.internal.operators.BackpressureUtils.produced(this, e);
                }

                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void onCompleted() {
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable e) {
            // error is written before the volatile done so drain reads it after seeing done.
            error = e;
            done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            latest.set(ValueWrapper.wrap(t));
            drain();
        }

        @Override
        public void onRequested() {
            // New requests may release the value held in the slot.
            drain();
        }
    }
}
