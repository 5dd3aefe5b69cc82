/*
 * Buffers values and hands them to an rx Subscriber only as far as it has requested. The long
 * value this class extends is the outstanding request count: request raises it, and each drain
 * pass lowers it. wip lets only one thread drain at a time, while other callers just record that
 * more work arrived. onNext, onCompleted, onError and request all end in drain. drain emits queued
 * items, then delivers an error at once or completion once the queue is empty.
 */
package com.huawei.fastapp;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import rx.exceptions.MissingBackpressureException;

public final class BackpressureQueueSubscriber<T> extends AtomicLong implements RequestProducer, DataObserver<T> {
    /**
     * Queued in place of a null item, so a poll result of null can only mean the queue is empty;
     * drain turns it back into null.
     */
    public static final Object NULL_VALUE = new Object();

    private static final long serialVersionUID = 7277121710709137047L;

    public final rx.Subscriber<? super T> downstream;

    public final Queue<Object> queue;

    public volatile boolean done;

    public Throwable error;

    public final AtomicInteger wip;

    public BackpressureQueueSubscriber(rx.Subscriber<? super T> actual) {
        this(actual, UnsafeSupport.isUnsafeAvailable() ? new NodeQueue<Object>() : new AtomicNodeQueue<Object>());
    }

    public BackpressureQueueSubscriber(rx.Subscriber<? super T> actual, Queue<Object> queue) {
        downstream = actual;
        this.queue = queue;
        wip = new AtomicInteger();
    }

    private boolean checkTerminated(boolean done, boolean empty) {
        if (downstream.isUnsubscribed()) {
            return true;
        }

        if (done) {
            Throwable e = error;
            // An error ends the stream at once and discards still-queued items, while completion
            // waits until the queue has been emptied.
            if (e != null) {
                queue.clear();
                downstream.onError(e);
                return true;
            } else if (empty) {
                downstream.onCompleted();
                return true;
            }
        }
        return false;
    }

    private void drain() {
        // Only the caller that moves wip up from 0 enters the loop; concurrent callers just bump
        // the counter and return.
        if (wip.getAndIncrement() != 0) {
            return;
        }

        final rx.Subscriber<? super T> downstreamTmp = downstream;
        final Queue<Object> queueTmp = queue;

        for (;;) {

            if (checkTerminated(done, queueTmp.isEmpty())) {
                return;
            }

            // Folds any missed increments into 1 before the request count is read, so the
            // decrement below reaches 0 unless drain was called again during this pass.
            wip.lazySet(1);

            long r = get();
            long e = 0L;

            while (r != 0L) {

                boolean d = done;
                Object v = queueTmp.poll();
                boolean empty = v == null;

                if (checkTerminated(d, empty)) {
                    return;
                }

                if (empty) {
                    break;
                }

                try {
                    if (v == NULL_VALUE) {
                        downstreamTmp.onNext(null);
                    } else {
                        T castedValue = (T) v;
                        downstreamTmp.onNext(castedValue);
                    }
                } catch (Throwable localThrowable) {
                    Object nullConvertedValue = v == NULL_VALUE ? null : v;
                    ErrorLogger.report(localThrowable, downstreamTmp, nullConvertedValue);
                    return;
                }

                r--;
                e++;
            }

            if (e != 0L) {
                // An unbounded request of Long.MAX_VALUE is never lowered. Example: request(3)
                // with 5 items queued emits 3, lowers the count to 0 and leaves 2 queued until the
                // next request.
                if (get() != Long.MAX_VALUE) {
                    addAndGet(-e);
                }
            }

            // Decrements the wip indicator and checks if the other thread who has incremented it concurrently, has a
            // different value
            int missedValue = wip.decrementAndGet();
            if (missedValue == 0) {
                // return when there is no more work to be done
                return;
            }
        }
    }

    public boolean offer(T value) {
        Object converted;
        if (value == null) {
            converted = NULL_VALUE;
        } else {
            converted = value;
        }

        if (queue.offer(converted)) {
            drain();
            return true;
        }
        return false;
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
        if (!offer(t)) {
            // A full queue is turned into a MissingBackpressureException error.
            onError(new MissingBackpressureException());
        }
    }

    @Override
    public void request(long n) {
        if (n < 0L) {
            throw new IllegalArgumentException("n >= 0 required");
        }
        if (n > 0L) {
            RequestUtils.addCap(this, n);
            drain();
        }
    }
}
