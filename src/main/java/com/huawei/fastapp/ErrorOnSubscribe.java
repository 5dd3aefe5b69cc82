/*
 * An Observable source that sends the stored throwable to each new subscriber's onError at once
 * and emits no items.
 */
package com.huawei.fastapp;

public final class ErrorOnSubscribe<T> implements rx.Observable.OnSubscribe<T> {

    public final Throwable error;

    public ErrorOnSubscribe(Throwable error) {
        this.error = error;
    }

    @Override
    public void call(rx.Subscriber<? super T> t) {
        t.onError(error);
    }
}
