/*
 * Guards a CompletableSubscriber so that at most one terminal signal reaches it; the done flag
 * turns later onCompleted or onError calls into no-ops. It places itself between upstream and the
 * wrapped subscriber, so that subscriber's unsubscribe and isUnsubscribed calls pass through this
 * object to the upstream Subscription.
 */
package com.huawei.fastapp;

import rx.CompletableSubscriber;
import rx.Subscription;
import rx.annotations.Experimental;
import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;

@Experimental
public final class SafeCompletableSubscriber implements CompletableSubscriber, Subscription {
    public final CompletableSubscriber actual;

    public Subscription upstream;
    public boolean done;

    public SafeCompletableSubscriber(CompletableSubscriber actual) {
        this.actual = actual;
    }

    @Override
    public boolean isUnsubscribed() {
        // True once a terminal signal has arrived, even if upstream is still subscribed.
        // onSubscribe must have run first.
        return done || upstream.isUnsubscribed();
    }

    @Override
    public void onCompleted() {
        if (done) {
            return;
        }
        done = true;

        try {
            actual.onCompleted();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Fatal errors are rethrown as they are; any other error escapes wrapped, so the
            // caller sees the failure.
            throw new OnCompletedFailedException(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        RxPlugins.onError(e);
        if (done) {
            return;
        }
        done = true;

        try {
            actual.onError(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // The composite keeps both the original error and the callback's own failure.
            throw new OnErrorFailedException(new CompositeException(e, ex));
        }
    }

    @Override
    public void onSubscribe(Subscription d) {
        this.upstream = d;

        try {
            actual.onSubscribe(this);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // If the wrapped subscriber fails during onSubscribe, upstream is cancelled and the
            // failure is delivered through onError, which also sets done.
            d.unsubscribe();
            onError(ex);
        }
    }

    @Override
    public void unsubscribe() {
        upstream.unsubscribe();
    }
}
