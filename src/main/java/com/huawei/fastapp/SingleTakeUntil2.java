/*
 * Wraps a Single source so it ends with a CancellationException if another Observable emits or
 * completes first. call links one parent subscriber between downstream and both sources, and an
 * AtomicBoolean lets only the first terminal event through; a later error goes to
 * RxPlugins.onError and a later success is dropped.
 */
package com.huawei.fastapp;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Single.OnSubscribe;
import rx.SingleSubscriber;

public final class SingleTakeUntil2<T, U> implements OnSubscribe<T> {
    
    public final OnSubscribe<T> source;
    public final rx.Observable<? extends U> other;

    public SingleTakeUntil2(OnSubscribe<T> source, rx.Observable<? extends U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void call(SingleSubscriber<? super T> subscriber) {
        TakeUntilSubscriber<T, U> parent = new TakeUntilSubscriber<T, U>(subscriber);
        // Downstream unsubscription then also cancels the parent and, through the add in its
        // constructor, the other stream.
        subscriber.add(parent);
        // The other stream is subscribed before the source, so a trigger fired during source.call
        // already counts.
        other.subscribe(parent.otherSubscriber);
        source.call(parent);
    }

    public static final class TakeUntilSubscriber<T, U> extends SingleSubscriber<T> {
        public final SingleSubscriber<? super T> downstream;
        public final AtomicBoolean done;
        public final rx.Subscriber<U> otherSubscriber;

        public TakeUntilSubscriber(SingleSubscriber<? super T> downstream) {
            this.downstream = downstream;
            this.done = new AtomicBoolean();
            this.otherSubscriber = new OtherSubscriber();
            add(otherSubscriber);
        }

        @Override
        public void onSuccess(T value) {
            if (done.compareAndSet(false, true)) {
                // Stops the other stream before delivering, so it can't raise a cancellation
                // afterwards.
                unsubscribe();
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done.compareAndSet(false, true)) {
                unsubscribe();
                downstream.onError(e);
            } else {
                RxPlugins.onError(e);
            }
        }

        public final class OtherSubscriber extends rx.Subscriber<U> {
            @Override
            public void onNext(U v) {
                // Any item counts as a trigger and is turned into the same cancellation as
                // completion.
                onCompleted();
            }

            @Override
            public void onError(Throwable ex) {
                TakeUntilSubscriber.this.onError(ex);
            }

            @Override
            public void onCompleted() {
                onError(new CancellationException("Single::takeUntil(Observable) - Stream was canceled before emitting a terminal event."));
            }
        }
    }
}
