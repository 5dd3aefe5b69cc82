/*
 * Unwraps a stream of rx.Notification objects into plain values, an error or a completion for the
 * downstream subscriber. getInstance returns one shared untyped instance. Each call() builds a new
 * wrapping subscriber whose done flag lets through only the first terminal signal and drops any
 * values that arrive after it.
 */
package com.huawei.fastapp;

/**
 * Turns notifications back into the events they describe.
 **/
public final class DematerializeOperator  <T> implements rx.Observable.Operator<T, rx.Notification<T>> {

    public DematerializeOperator() {

    }

    public static final class SingletonHolder {

        public static final DematerializeOperator<Object> INSTANCE = new DematerializeOperator<>();

    }

    public static DematerializeOperator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public rx.Subscriber<? super rx.Notification<T>> call(final rx.Subscriber<? super T> childSubscriber) {
        return new rx.Subscriber<rx.Notification<T>>(childSubscriber) {

            // Set by the first onCompleted or onError, whether the upstream called it directly or
            // it was reached through a notification. Every later signal is ignored once it is set.
            private boolean done;

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    childSubscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!done) {
                    done = true;
                    childSubscriber.onError(throwable);
                }
            }

            @Override
            public void onNext(rx.Notification<T> tNotification) {
                switch (tNotification.getKind()) {
                    case OnNext:
                        if (!done) {
                            childSubscriber.onNext(tNotification.getValue());
                        }
                        break;
                    case OnError:
                        // Routed through this subscriber's own onError and onCompleted, so the
                        // done check also covers terminal signals carried inside notifications.
                        onError(tNotification.getThrowable());
                        break;
                    case OnCompleted:
                        onCompleted();
                        break;
                    default:
                        onError(new IllegalArgumentException("Unsupported notification type: " + tNotification));
                        break;
                }
            }
        };
    }
}
