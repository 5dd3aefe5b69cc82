/*
 * An RxJava 1 operator that maps each upstream value to an inner Observable and emits the inner
 * values downstream one inner at a time, in the order the inners were created. FlatMapSubscriber
 * keeps InnerSubscribers in active, and each one buffers its values in a queue. drain, guarded by
 * wip, moves values only from the head inner, limited by the child's request held in
 * SubscriptionProducer. A head that finishes with nothing left is removed and one more upstream
 * item is requested. An upstream error, or an error in the head inner, unsubscribes all inners and
 * goes to the child.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class FlatMapOperator2<T, R> implements rx.Observable.Operator<R, T> {
    public final rx.functions.Func1<? super T, ? extends Observable<? extends R>> mapper;
    /**
     * Sizes each inner's queue and its first request.
     */
    public final int maxConcurrent;
    /**
     * Number of upstream items requested at the start; Integer.MAX_VALUE means unbounded.
     */
    public final int prefetch;

    public FlatMapOperator2(rx.functions.Func1<? super T, ? extends Observable<? extends R>> mapper,
                            int maxConcurrent, int prefetch) {
        this.mapper = mapper;
        this.maxConcurrent = maxConcurrent;
        this.prefetch = prefetch;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super R> t) {
        FlatMapSubscriber<T, R> s = new FlatMapSubscriber<>(mapper, maxConcurrent, prefetch, t);
        // init has to run before the subscriber is returned, because it creates the producer that
        // drain reads and attaches this subscriber to the child.
        s.init();
        return s;
    }

    public static final class FlatMapSubscriber<T, R> extends Subscriber<T> {
        public final rx.functions.Func1<? super T, ? extends Observable<? extends R>> mapper;
        public final Subscriber<? super R> child;
        /**
         * FIFO of inner subscribers, guarded by synchronizing on itself: onNext adds to it, drain
         * peeks and polls, and unsubscribeAll copies and clears it.
         */
        public final Queue<InnerSubscriber<R>> active;
        /**
         * Work-in-progress counter: only the caller that raises it from 0 runs the drain loop, and
         * other callers only increment it so that the running loop makes another pass.
         */
        public final AtomicInteger wip;
        public final int maxConcurrent;
        public SubscriptionProducer producer;

        public volatile boolean done;
        /**
         * error is written before the volatile done and read only after done is seen true, so the
         * volatile write publishes it.
         */
        public Throwable error;
        public volatile boolean cancelled;

        public FlatMapSubscriber(rx.functions.Func1<? super T, ? extends Observable<? extends R>> mapper,
                                 int maxConcurrent, int prefetch, Subscriber<? super R> child) {
            this.mapper = mapper;
            this.maxConcurrent = maxConcurrent;
            this.child = child;
            this.active = new LinkedList<>();
            this.wip = new AtomicInteger();
            // Integer.MAX_VALUE is widened to Long.MAX_VALUE, which RxJava treats as an unbounded
            // request.
            request(prefetch == Integer.MAX_VALUE ? Long.MAX_VALUE : prefetch);
        }

        public void init() {
            producer = new SubscriptionProducer(this);
            // Runs when this subscriber is unsubscribed, which includes the child unsubscribing
            // because this subscriber is added to the child. If no drain is running, it clears the
            // inners itself; otherwise the running drain sees cancelled and does it.
            add(Subscriptions.fromAction(new Action0() {
                @Override
                public void call() {
                    cancelled = true;
                    if (wip.getAndIncrement() == 0) {
                        unsubscribeAll();
                    }
                }
            }));
            child.add(this);
            // The child's requests now reach SubscriptionProducer, which triggers drain.
            child.setProducer(producer);
        }

        @Override
        public void onCompleted() {
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            Observable<? extends R> observable;
            try {
                observable = mapper.call(t);
            } catch (Throwable ex) {
                // If the mapper throws, the error goes to ErrorLogger.throwOrReport with the child
                // and the value, and no inner is created.
                ErrorLogger.throwOrReport(ex, child, t);
                return;
            }

            if (cancelled) {
                return;
            }
            InnerSubscriber<R> inner = new InnerSubscriber<>(this, maxConcurrent);
            // The check under the lock stops an inner from being added after unsubscribeAll has
            // copied and cleared the queue, because cancelled is set before unsubscribeAll runs.
            synchronized (active) {
                if (cancelled) {
                    return;
                }
                active.add(inner);
            }
            if (cancelled) {
                return;
            }
            observable.unsafeSubscribe(inner);
            drain();
        }

        public void unsubscribeAll() {
            List<Subscription> list;
            synchronized (active) {
                // Copies and clears the queue under the lock, then unsubscribes outside it.
                list = new ArrayList<>(active);
                active.clear();
            }
            for (Subscription s : list) {
                s.unsubscribe();
            }
        }

        public void drain() {
            if (wip.getAndIncrement() != 0) {
                return;
            }
            final AtomicLong req = producer;
            final Subscriber<? super R> child = this.child;

            int missed = 1;
            for (; ; ) {
                if (cancelled) {
                    unsubscribeAll();
                    return;
                }

                // done is read before the head is peeked. Upstream adds inners only before it
                // completes, so an empty queue seen after done is true stays empty.
                boolean mainDone = this.done;
                InnerSubscriber<R> inner;
                synchronized (active) {
                    inner = active.peek();
                }
                boolean empty = inner == null;

                // An upstream error ends the stream at once, even if inners still hold values;
                // normal completion waits until every inner has been removed.
                if (mainDone) {
                    Throwable e = error;
                    if (e != null) {
                        unsubscribeAll();
                        child.onError(e);
                        return;
                    } else if (empty) {
                        child.onCompleted();
                        return;
                    }
                }

                if (!empty) {
                    // u is the child's outstanding request, and r counts the values emitted in
                    // this pass, never more than u.
                    long u = req.get();
                    Queue<Object> innerQueue = inner.queue;
                    long r = 0L;
                    boolean innerstop = false;
                    for (; ; ) {
                        boolean innerDone = inner.done;
                        Object innerValue = innerQueue.peek();
                        boolean innerEmpty = innerValue == null;

                        // An inner's error or completion is acted on only while it is the head. A
                        // finished, empty head is removed and unsubscribed, and one upstream item
                        // is requested in its place; innerstop restarts the outer loop at the new
                        // head without touching wip.
                        if (innerDone) {
                            if (inner.error != null) {
                                unsubscribeAll();
                                child.onError(inner.error);
                                return;
                            } else if (innerEmpty) {
                                synchronized (active) {
                                    active.poll();
                                }
                                inner.unsubscribe();
                                request(1);
                                innerstop = true;
                                break;
                            }
                        }

                        // Stops when the head has nothing buffered or the child's request is used
                        // up.
                        if (innerEmpty || u == r) {
                            break;
                        }
                        innerQueue.poll();
                        try {
                            // ValueWrapper.getValue unwraps what InnerSubscriber stored with
                            // ValueWrapper.next.
                            child.onNext((R) ValueWrapper.getValue(innerValue));
                            r++;
                        } catch (Throwable ex) {
                            ErrorLogger.throwOrReport(ex, child, innerValue);
                            return;
                        }
                    }
                    if (r != 0) {
                        if (u != Long.MAX_VALUE) {
                            // An unbounded request is never decremented; otherwise r is subtracted
                            // from the child's request.
                            rx.internal.operators.BackpressureUtils.produced(req, r);
                        }
                        if (!innerstop) {
                            // Asks the head inner for as many values as it delivered, so its
                            // outstanding request stays at maxConcurrent.
                            inner.requestMore(r);
                        }
                    }
                    if (innerstop) {
                        continue;
                    }
                }
                // Subtracts the passes already handled. For example, two drain calls during a pass
                // leave wip at 3; subtracting 1 gives 2, so the loop runs again and then
                // subtracting 2 reaches 0.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Extending AtomicLong makes this object's own value the child's outstanding request, which
     * drain reads as req.
     */
    public static final class SubscriptionProducer extends AtomicLong implements rx.Producer {

        private static final long serialVersionUID = -657299606803478389L;

        public final FlatMapSubscriber<?, ?> parent;

        public SubscriptionProducer(FlatMapSubscriber<?, ?> parent) {
            this.parent = parent;
        }

        @Override
        public void request(long n) {
            // Negative requests throw, and a zero request is ignored without a drain.
            if (n < 0) {
                throw new IllegalStateException("n >= 0 required but it was " + n);
            }
            if (n > 0) {
                // BackpressureUtils.getAndAddRequest adds n and caps the sum at Long.MAX_VALUE.
                rx.internal.operators.BackpressureUtils.getAndAddRequest(this, n);
                parent.drain();
            }
        }
    }

    public static final class InnerSubscriber<T> extends Subscriber<T> {
        public final FlatMapSubscriber<?, T> parent;
        public final Queue<Object> queue;
        public volatile boolean done;
        public Throwable error;

        public InnerSubscriber(FlatMapSubscriber<?, T> parent, int maxConcurrent) {
            this.parent = parent;
            // Uses the Unsafe-backed queue only when UnsafeAccess reports that it is available;
            // both queues are sized by maxConcurrent.
            if (UnsafeAccess.isUnsafeAvailable()) {
                queue = new SpscUnsafeQueue<>(maxConcurrent);
            } else {
                queue = new SpscAtomicQueue<>(maxConcurrent);
            }
            // The first request matches the queue size.
            request(maxConcurrent);
        }

        @Override
        public void onNext(T t) {
            queue.offer(ValueWrapper.next(t));
            parent.drain();
        }

        public void requestMore(long n) {
            request(n);
        }

        @Override
        public void onCompleted() {
            done = true;
            parent.drain();
        }

        @Override
        public void onError(Throwable e) {
            // error is set before the volatile done, so drain sees it once it sees done.
            error = e;
            done = true;
            parent.drain();
        }

    }
}
