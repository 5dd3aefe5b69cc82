/*
 * Wraps each child subscriber so that every downstream request first runs the stored action with
 * the requested count and then forwards that same count upstream through a DoOnRequestSubscriber,
 * which passes each event straight on to the child.
 */
package com.huawei.fastapp;

/**
 * Operator that invokes an action with the requested amount whenever
 * the child subscriber's producer receives a request.
 *
 * @param <T> the value type
 */
public class OperatorDoOnRequest<T> implements rx.Observable.Operator<T, T> {

    public final Callback5<? super Long> requestAction;

    public OperatorDoOnRequest(Callback5<? super Long> requestAction) {
        this.requestAction = requestAction;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super T> child) {
        final DoOnRequestSubscriber<T> subscriber = new DoOnRequestSubscriber<T>(child);
        child.setProducer(new rx.Producer() {

            @Override
            public void request(long n) {
                // The action runs before the upstream request, so it sees each count before any
                // item for that request can arrive.
                requestAction.call(n);
                subscriber.requestUpstream(n);
            }

        });
        child.add(subscriber);
        return subscriber;
    }

    public static final class DoOnRequestSubscriber<T> extends rx.Subscriber<T> {

        public final rx.Subscriber<? super T> downstream;

        public DoOnRequestSubscriber(rx.Subscriber<? super T> child) {
            this.downstream = child;
            // Requesting zero at construction holds back upstream emission until the child's
            // producer asks for items.
            request(0);
        }

        private void requestUpstream(long n) {
            request(n);
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }
    }

}
