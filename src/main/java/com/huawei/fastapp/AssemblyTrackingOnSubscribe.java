/*
 * Wraps a Completable subscription source so that errors carry the call stack captured when the
 * wrapper was built. The constructor records that stack once, each call() wraps the incoming
 * subscriber, and only onError changes the signal before passing it on.
 */
package com.huawei.fastapp;

import rx.exceptions.AssemblyStackTraceException;

public final class AssemblyTrackingOnSubscribe<T> implements rx.Completable.OnSubscribe {
    public static volatile boolean assemblyTrackingEnabled;

    public final String assemblyStack;

    public final rx.Completable.OnSubscribe downstream;

    public AssemblyTrackingOnSubscribe(rx.Completable.OnSubscribe upstream) {
        downstream = upstream;
        // The stack is captured at construction rather than at subscription, so the trace shows
        // where the chain was put together.
        assemblyStack = TraceUtils.createStacktrace();
    }

    @Override
    public void call(rx.CompletableSubscriber t) {
        downstream.call(new AssemblyTrackingSubscriber(t, assemblyStack));
    }

    public static final class AssemblyTrackingSubscriber implements rx.CompletableSubscriber {

        public final String assemblyStack;

        public final rx.CompletableSubscriber downstream;

        public AssemblyTrackingSubscriber(rx.CompletableSubscriber downstream, String assemblyStack) {
            this.downstream = downstream;
            this.assemblyStack = assemblyStack;
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            // The assembly stack is attached to the same throwable, so downstream still gets the
            // original error, now with extra context.
            new AssemblyStackTraceException(assemblyStack).attachTo(e);
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(rx.Subscription d) {
            downstream.onSubscribe(d);
        }
    }
}
