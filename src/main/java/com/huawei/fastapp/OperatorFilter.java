/*
 * RxJava 1 operator that passes on only the items for which the predicate returns true. call wraps
 * the downstream subscriber in FilterSubscriber and subscribes it to the source. Rejected items
 * are replaced by requesting one more from upstream, so downstream demand is kept. A done flag
 * stops later terminal events once an error has been sent.
 */
package com.huawei.fastapp;

import rx.exceptions.OnErrorThrowable;

public final class OperatorFilter<T> implements rx.Observable.OnSubscribe<T> {
    public final rx.Observable<T> source;
    public final rx.functions.Func1<? super T, Boolean> predicate;
    
    /**
     * Constructs a filter wrapping a source Observable and a predicate.
     * @param source the source sequence
     * @param predicate the predicate to filter items with
     */
    public OperatorFilter(rx.Observable<T> source, rx.functions.Func1<? super T, Boolean> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void call(rx.Subscriber<? super T> t) {
        // Adding the filter to the downstream subscriber ties their subscriptions, so
        // unsubscribing downstream also unsubscribes from the source.
        FilterSubscriber<T> filterSubscriber = new FilterSubscriber<T>(t, predicate);
        t.add(filterSubscriber);
        // unsafeSubscribe skips the SafeSubscriber wrapper that subscribe would add.
        source.unsafeSubscribe(filterSubscriber);
    }
    
    /**
     * The actual filtering subscriber class.
     *
     * @param <T> the value type
     */
    public static final class FilterSubscriber<T> extends rx.Subscriber<T> {
        public final rx.Subscriber<? super T> downstream;
        public final rx.functions.Func1<? super T, Boolean> predicate;
        
        public boolean done;
        
        public FilterSubscriber(rx.Subscriber<? super T> actual, rx.functions.Func1<? super T, Boolean> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
            // Requests nothing until a producer is set, so upstream emits only what downstream
            // asks for through setProducer.
            request(0);
        }
        
        @Override
        public void onNext(T t) {
            boolean accepted;
            try {
                // A failing predicate stops the upstream and sends the error downstream with the
                // offending value attached as its last cause. Fatal errors are rethrown first.
                accepted = predicate.call(t);
            } catch (Throwable ex) {
                ErrorLogger.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }
            if (accepted) {
                downstream.onNext(t);
            } else {
                // Each dropped item requests one replacement. This keeps the count downstream
                // asked for, since the producer is shared with downstream.
                request(1);
            }
        }
        
        @Override
        public void setProducer(rx.Producer p) {
            super.setProducer(p);
            // Downstream requests go straight to the upstream producer. This is why rejected items
            // must be replaced with request(1).
            downstream.setProducer(p);
        }
        
        @Override
        public void onError(Throwable e) {
            // A second error, such as one after a predicate failure, goes to RxPlugins.onError
            // instead of downstream.
            if (done) {
                RxPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }
        
        @Override
        public void onCompleted() {
            // After an error, a later completion from upstream is ignored.
            if (done) {
                return;
            }
            downstream.onCompleted();
        }
    }
}
