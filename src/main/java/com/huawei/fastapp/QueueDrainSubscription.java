package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicLong;

import rx.annotations.Experimental;

/**
 * A producer that drains the queue of a target as far as requested and
 * delivers the terminal signal once the queue is empty after being marked done.
 */
@Experimental
public final class QueueDrainSubscription extends AtomicLong implements rx.Producer {
    /**
     * The inherited long is the outstanding request count. Long.MAX_VALUE means unbounded and is
     * never decremented.
     */
    private static final long serialVersionUID = 2826241102729529449L;
    /* The target of the drain. */
    public final DrainTarget target;
    /** Indicate there is active drain. */
    public boolean emitting;
    /** Indicate the drain should quit. */
    public volatile boolean done;
    /** Holds an undelivered error signal. This way the drain can
     * emit the error and jump to DONE state at any time. */
    public Throwable error;


    public interface DrainTarget {
        /**
         * Accept the next Object and return true to terminate the drain
         * or call unsubscribe().
         * @param o the Object, not null
         * @return true to abort draining
         */
        boolean accept(Object o);
        Object peek();
        Object poll();
        void onError(Throwable ex);
    }

    public QueueDrainSubscription(DrainTarget target) {
        this.target = target;
    }

    /**
     * Attempt draining the queue and the done flag.
     */
    public void drain() {
        boolean subscribedDone;
        synchronized (this) {
            // Only one thread drains at a time. A concurrent call returns at once, and the active
            // drainer re-reads done and the count under the lock before it exits.
            if (emitting) {
                return;
            }
            emitting = true;
            subscribedDone = done;
        }

        // set when the emitting flag no longer needs to be cleared on exit
        boolean skipFinal = false;
        DrainTarget target = this.target;
        try {
            long r = get();
            for (;;) {
                int emitted = 0;

                while (r > 0 || subscribedDone) {
                    // Once done, an empty queue ends the drain with onError(error) even when
                    // nothing is requested. The error is null when completion came through
                    // onCompleted or markDone.
                    if (subscribedDone) {
                        if (target.peek() == null) {
                            skipFinal = true;
                            target.onError(error);
                            return;
                        }
                        // Items remain but none are requested, so stop and wait for request().
                        if (r == 0) {
                            break;
                        }
                    }

                    Object o = target.poll();
                    if (o == null) {
                        break;
                    }
                    // When accept returns true, this drain ends and emitting stays set so no
                    // later drain delivers anything.
                    if (target.accept(o)) {
                        skipFinal = true;
                        return;
                    }

                    r--;
                    emitted++;
                }

                // State is re-checked under the lock so a request or completion that arrived
                // during emission is not lost. Exiting clears emitting inside the same lock.
                synchronized (this) {
                    subscribedDone = done;
                    boolean noMore = target.peek() == null;
                    r = get();
                    if (r == Long.MAX_VALUE) {
                        if (!noMore || subscribedDone) {
                            r = Long.MAX_VALUE;
                        } else {
                            skipFinal = true;
                            emitting = false;
                            return;
                        }
                    } else {
                        // Subtract what was delivered, e.g. 5 requested and 3 emitted leaves 2.
                        r = addAndGet(-emitted);
                        // Exit when nothing is requested or the queue is empty. The exception is
                        // done with an empty queue, which loops again to deliver the terminal
                        // signal.
                        if ((r == 0L || noMore) && (!subscribedDone || !noMore)) {
                            skipFinal = true;
                            emitting = false;
                            return;
                        }
                    }
                }
            }
        } finally {
            if (!skipFinal) {
                synchronized (this) {
                    emitting = false;
                }
            }
        }
    }

    public boolean isDone() {
        return done;
    }
    /** Marks the queue as done. */
    public void markDone() {
        done = true;
    }

    @Override
    public void request(long n) {
        // A request of zero changes nothing and starts no drain.
        if (n == 0) {
            return;
        }
        boolean doDrain;
        for (;;) {
            long r = get();
            // Drain only when the count rises from zero or becomes unbounded.
            doDrain = r == 0;
            if (r == Long.MAX_VALUE) {
                break;
            }
            long u = Long.MAX_VALUE;
            if (n == Long.MAX_VALUE) {
                u = n;
                doDrain = true;
            } else if (r <= Long.MAX_VALUE - n) {
                u = r + n;
            }
            // Retry if another thread changed the count meanwhile.
            if (compareAndSet(r, u)) {
                break;
            }
        }
        if (doDrain) {
            drain();
        }
    }

    /**
     * The first error wins and later ones are ignored once done. No drain starts here.
     */
    public void setError(Throwable e) {
        if (!done) {
            error = e;
            done = true;
        }
    }

    /** Marks the queue as done and attempts to drain possibly pending items. */
    public void onCompleted() {
        done = true;
        drain();
    }
    /** Sets the error then marks the queue as done and
     * attempts to drain possibly pending items. */
    public void errorAndDrain(Throwable e) {
        if (!done) {
            error = e;
            done = true;
            drain();
        }
    }
}
