/*
 * Lets a single-value source finish unless another stream emits or fails first, in which case the
 * downstream receives an error instead. An AtomicBoolean lets the child see at most one terminal
 * signal, whichever side arrives first.
 */
package com.huawei.fastapp;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleTakeUntil3<T, U> implements Observable4.OnSubscribe<T> {

    public final Observable4.OnSubscribe<T> source;

    public final Observable4<? extends U> other;

    public SingleTakeUntil3(Observable4.OnSubscribe<T> source, Observable4<? extends U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void call(Subscriber<? super T> t) {
        TakeUntilSubscriber<T, U> parent = new TakeUntilSubscriber<>(t);
        t.add(parent);

        // The other stream is subscribed before the source starts, so a signal from it can win
        // even while the source is being started.
        other.subscribe(parent.otherSubscriber);
        source.call(parent);
    }

    public static final class TakeUntilSubscriber<T, U> extends Subscriber<T> {
        public final Subscriber<? super T> child;

        public final AtomicBoolean done;

        public final Subscriber<U> otherSubscriber;

        public TakeUntilSubscriber(Subscriber<? super T> child) {
            this.child = child;
            this.done = new AtomicBoolean();
            otherSubscriber = new OtherSubscriber();
            // Tying otherSubscriber to this subscriber means that unsubscribing here also stops
            // the other stream.
            add(otherSubscriber);
        }

        @Override
        public void onNext2(T value) {
            if (done.compareAndSet(false, true)) {
                // Unsubscribes before delivering, so a late signal from the other stream is
                // dropped.
                unsubscribe();
                child.onNext2(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (done.compareAndSet(false, true)) {
                unsubscribe();
                child.onError(error);
            } else {
                // Errors after the first terminal signal go to the global handler instead of the
                // child.
                RxPlugins.onError(error);
            }
        }

        public final class OtherSubscriber extends Subscriber<U> {
            @Override
            public void onNext2(U value) {
                onError(new CancellationException(
                        "Single::takeUntil(Single) - Stream was canceled before emitting a terminal event."));
            }

            @Override
            public void onError(Throwable error) {
                TakeUntilSubscriber.this.onError(error);
            }
        }
    }
}
