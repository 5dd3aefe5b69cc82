/*
 * Collects upstream items into a list and emits that list each time a closing observable emits.
 * The closing observable comes from the supplier, which is called once per subscription. count
 * only sets the initial capacity of each ArrayList and never triggers an emission. If the closing
 * observable completes or errors, the stream ends. Upstream completion flushes the last list and
 * then completes. The emitted flag, checked under the subscriber's monitor, makes every path after
 * termination a no-op.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public final class OperatorBufferCount<T, TClosing> implements rx.Observable.Operator<List<T>, T> {

    public final ResultCallable<? extends rx.Observable<? extends TClosing>> bufferSupplier;
    public final int count;

    public OperatorBufferCount(ResultCallable<? extends rx.Observable<? extends TClosing>> bufferSupplier, int count) {
        this.bufferSupplier = bufferSupplier;
        this.count = count;
    }

    /**
     * Wraps a fixed observable in a supplier, so every subscription listens to the same closing
     * stream.
     */
    public OperatorBufferCount(final rx.Observable<? extends TClosing> bufferClosings, int count) {
        this.bufferSupplier = new ResultCallable<rx.Observable<? extends TClosing>>() {
            @Override
            public rx.Observable<? extends TClosing> call() {
                return bufferClosings;
            }
        };
        this.count = count;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super List<T>> t) {
        rx.Observable<? extends TClosing> closings;
        // If the supplier throws, the error goes to the downstream subscriber and an empty
        // subscriber is returned, so upstream items are ignored.
        try {
            closings = bufferSupplier.call();
        } catch (Throwable e) {
            ErrorLogger.reportError(e, t);
            return rx.observers.Subscribers.<T>empty();
        }

        final BufferSubscriber e = new BufferSubscriber(new SerializedSubscriber<List<T>>(t));

        rx.Subscriber<TClosing> closingSub = new rx.Subscriber<TClosing>() {
            @Override
            public void onCompleted() {
                e.onCompleted();
            }

            @Override
            public void onError(Throwable e2) {
                e.onError(e2);
            }

            // Each closing emission flushes the current list; the emitted value itself is ignored.
            @Override
            public void onNext(TClosing t) {
                e.emitBuffer();
            }
        };

        // Adding both to t means unsubscribing downstream also stops the closing subscription and
        // the buffer subscriber.
        t.add(closingSub);
        t.add(e);

        // Closings are subscribed before upstream is attached, so closing ticks that arrive first
        // emit empty lists; for example, two ticks before any item produce two empty lists.
        closings.unsafeSubscribe(closingSub);

        return e;
    }

    public final class BufferSubscriber extends rx.Subscriber<T> {

        public final rx.Subscriber<? super List<T>> downstream;
        public List<T> buffer;
        public boolean emitted;

        public BufferSubscriber(rx.Subscriber<? super List<T>> t) {
            this.downstream = t;
            this.buffer = new ArrayList<T>(count);
        }

        /**
         * The list is swapped under the lock and delivered outside it, so an upstream onNext is
         * not blocked while downstream handles a list; empty lists are emitted too.
         */
        public void emitBuffer() {
            List<T> toEmit;
            synchronized (this) {
                if (emitted) {
                    return;
                }
                toEmit = buffer;
                buffer = new ArrayList<T>(count);
            }

            try {
                downstream.onNext(toEmit);
            } catch (Throwable t) {
                unsubscribe();
                synchronized (this) {
                    if (emitted) {
                        return;
                    }
                    emitted = true;
                }
                ErrorLogger.reportError(t, downstream);
            }
        }

        /**
         * Flushes the remaining list and then completes; if downstream onNext throws, the error is
         * reported and onCompleted is not sent.
         */
        @Override
        public void onCompleted() {
            final List<T> toEmit;

            try {

            synchronized (this) {
                if (emitted) {
                    return;
                }
                emitted = true;
                toEmit = buffer;
                buffer = null;
            }

                downstream.onNext(toEmit);
            } catch (Throwable e2) {
                ErrorLogger.reportError(e2, downstream);
                return;
            }

            downstream.onCompleted();
            unsubscribe();
        }

        @Override
        public void onError(Throwable e2) {
            synchronized (this) {
                if (emitted) {
                    return;
                }
                emitted = true;
                // Items still buffered are discarded and not emitted before the error.
                buffer = null;
            }

            downstream.onError(e2);
            unsubscribe();
        }

        @Override
        public void onNext(T t) {
            // Items that arrive after termination are dropped.
            synchronized (this) {
                if (emitted) {
                    return;
                }
                buffer.add(t);
            }
        }
    }

}
