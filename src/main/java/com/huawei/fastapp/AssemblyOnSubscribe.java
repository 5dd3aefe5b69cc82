/*
 * Wraps a subscribe callback so that errors carry the stack trace captured where the wrapper was
 * built. Each call wraps the downstream subscriber in an AssemblySubscriber that holds that trace.
 * Values pass straight through it, and onError attaches the trace to the error before forwarding
 * it.
 */
package com.huawei.fastapp;

import rx.exceptions.AssemblyStackTraceException;

public final class AssemblyOnSubscribe<T> implements Observable4.SubscribeCallback<T> {
    public final String assemblyTrace;

    public final Observable4.SubscribeCallback<T> source;

    public static volatile boolean ASSEMBLY_ENABLED;

    public AssemblyOnSubscribe(Observable4.SubscribeCallback<T> source) {
        this.source = source;
        // Captured once here, so every subscription through this wrapper reports the same assembly
        // point.
        this.assemblyTrace = TraceUtils.createStackTrace();
    }

    @Override
    public void call(Subscriber<? super T > t) {
        source.call(new AssemblySubscriber<T>(t, assemblyTrace));
    }

    public static final class AssemblySubscriber<T> extends Subscriber<T> {
        public final Subscriber<? super T> downstream;

        public final String assemblyTrace;

        public AssemblySubscriber(Subscriber<? super T> downstream, String trace) {
            this.downstream = downstream;
            this.assemblyTrace = trace;
            downstream.a(this);
        }

        @Override
        public void b(T value) {
            downstream.b(value);
        }

        @Override
        public void onError(Throwable e) {
            // attachTo appends the trace to e's cause chain, so downstream still receives the
            // original throwable object.
            new AssemblyStackTraceException(assemblyTrace).attachTo(e);

            downstream.onError(e);
        }
    }
}
