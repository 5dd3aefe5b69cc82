/*
 * Lets a Single finish with its own result unless the untilSignal completes first, in which case
 * the downstream gets a CancellationException instead. TakeUntilSubscriber sits between the source
 * and the downstream. Its emitted flag lets exactly one terminal event through, whichever side
 * arrives first.
 */
package com.huawei.fastapp;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleTakeUntil<T> implements Single.OnSubscribe<T> {

    public final Single.OnSubscribe<T> source;

    public final rx.Completable untilSignal;

    public SingleTakeUntil(Single.OnSubscribe<T> source, rx.Completable untilSignal) {
        this.source = source;
        this.untilSignal = untilSignal;
    }

    @Override
    public void call(SingleSubscriber<? super T> subscriber) {

        TakeUntilSubscriber<T> parent = new TakeUntilSubscriber<T>(subscriber);
        // The parent is attached to the downstream and passed to untilSignal.q0 before source.call
        // starts the source.
        subscriber.add(parent);
        untilSignal.q0(parent);
        source.call(parent);
    }

    public static final class TakeUntilSubscriber<T> extends SingleSubscriber<T> implements CompletableSubscriber {

        public final SingleSubscriber<? super T> downstream;

        public final AtomicBoolean emitted;

        public TakeUntilSubscriber(SingleSubscriber<? super T> downstream) {
            this.downstream = downstream;
            this.emitted = new AtomicBoolean();
        }

        @Override
        public void onSuccess(T value) {
            // compareAndSet makes the first of success, error or cancellation win; later successes
            // are dropped and later errors go to RxJavaHooks.I.
            if (emitted.compareAndSet(false, true)) {
                unsubscribe();

                downstream.onSuccess(value);
            }
        }

        @Override
        public void onCompleted() {
            // Completion of the until signal is reported as a CancellationException error, so it
            // races through the same emitted flag.
            onError(new CancellationException("Single::takeUntil(rx.Completable) - Stream was canceled before emitting a terminal event."));
        }

        @Override
        public void onError(Throwable e) {
            if (emitted.compareAndSet(false, true)) {
                unsubscribe();

                downstream.onError(e);
            } else {
                RxJavaHooks.I(e);
            }
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // Ties the until signal's subscription to this subscriber through add, alongside the
            // unsubscribe() made on the first terminal event.
            add(subscription);
        }
    }
}
