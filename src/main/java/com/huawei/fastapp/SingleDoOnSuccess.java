/*
 * Operator for a single-value stream that runs a side action on the success value or on the error,
 * then passes the same signal on to the downstream subscriber.
 */
package com.huawei.fastapp;

import rx.exceptions.CompositeException;

public final class SingleDoOnSuccess<T> implements Observable4.OnSubscribe<T> {

    public final Observable4<T> source;

    public final Callback5<? super T> onSuccessAction;

    public final Callback5<Throwable> onErrorAction;

    public SingleDoOnSuccess(Observable4<T> source, Callback5<? super T> onSuccessAction, Callback5<Throwable> onErrorAction) {
        this.source = source;
        this.onSuccessAction = onSuccessAction;
        this.onErrorAction = onErrorAction;
    }

    @Override
    public void call(Subscriber<? super T> t) {
        DoOnSuccessSubscriber<T> parent = new DoOnSuccessSubscriber<>(t, onSuccessAction, onErrorAction);
        // Adding the inner subscriber to t means that unsubscribing t also unsubscribes from the
        // source.
        t.add(parent);
        source.subscribe(parent);
    }

    public static final class DoOnSuccessSubscriber<T> extends Subscriber<T> {
        public final Subscriber<? super T> child;

        public final Callback5<? super T> onSuccessAction;

        public final Callback5<Throwable> onErrorAction;

        public DoOnSuccessSubscriber(Subscriber<? super T> child, Callback5<? super T> onSuccessAction, Callback5<Throwable> onErrorAction) {
            this.child = child;
            this.onSuccessAction = onSuccessAction;
            this.onErrorAction = onErrorAction;
        }

        @Override
        public void onNext2(T value) {
            try {
                onSuccessAction.call(value);
            } catch (Throwable e) {
                // A throwing success action stops the value here, and the child receives nothing
                // from this call.
                ErrorLogger.throwOrReport(e, this, value);
                return;
            }
            // Forwarded only after the action returns normally.
            child.onNext2(value);
        }

        @Override
        public void onError(Throwable error) {
            try {
                onErrorAction.call(error);
            } catch (Throwable e1) {
                ErrorLogger.throwIfFatal(e1);
                // If the error action itself fails, fatal errors are rethrown; otherwise the child
                // gets both errors combined, with the original first.
                child.onError(new CompositeException(error, e1));
                return;
            }
            child.onError(error);
        }
    }
}
