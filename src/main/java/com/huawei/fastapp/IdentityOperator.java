package com.huawei.fastapp;

/**
 * Operator that drops all emitted items and forwards only completion and errors.
 */
public class IdentityOperator<T> implements rx.Observable.Operator<T, T> {

    /**
     * Returns the shared instance.
     *
     * @param <T> underlying type.
     * @return typed operator
     */
    public static <T> IdentityOperator<T> getInstance() {
        // One instance serves every T because the operator keeps no per-type state. The cast is
        // unchecked.
        return (IdentityOperator<T>) InstanceHolder.INSTANCE;
    }

    /**
     * Each call returns a new subscriber. Upstream items never reach the downstream subscriber;
     * only onCompleted and onError are passed on.
     */
    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super T> subscriber) {
        final rx.Subscriber<T> parent = new rx.Subscriber<T>() {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            // items are dropped
            @Override
            public void onNext(T t) {
            }
        };

        subscriber.add(parent);

        return parent;
    }

    public static final class InstanceHolder {
        public static final IdentityOperator<?> INSTANCE = new IdentityOperator<>();
    }
}
