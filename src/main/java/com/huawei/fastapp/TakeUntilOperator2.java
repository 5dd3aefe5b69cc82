/*
 * Drops main values until otherSource emits its first item, then passes them on to the child. An
 * error from otherSource ends the child with that error, and main completion or errors end it too.
 * All signals reach the child through one SerializedSubscriber that wraps it.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

public final class TakeUntilOperator2<T, U> implements rx.Observable.Operator<T, T> {
    public final Observable<U> otherSource;

    public TakeUntilOperator2(Observable<U> otherSource) {
        this.otherSource = otherSource;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        final SerializedSubscriber<T> serialized = new SerializedSubscriber<>(child);
        // Set once otherSource emits, and read for every main value.
        final AtomicBoolean hasValue = new AtomicBoolean();
        Subscriber<U> s = new Subscriber<U>() {

            @Override
            public void onCompleted() {
                // If otherSource completes without emitting, main values stay dropped from then
                // on.
                unsubscribe();
            }

            @Override
            public void onNext(U t) {
                hasValue.set(true);
                // After its first item otherSource is no longer needed.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                serialized.onError(e);
                // mute main
                serialized.unsubscribe();
            }
        };
        // Adding s to the child means unsubscribing the child also cancels otherSource.
        child.add(s);

        // otherSource is subscribed before the main subscriber is returned, so it can emit before
        // any main value arrives.
        otherSource.unsafeSubscribe(s);

        // Passing child to the constructor shares the child's subscription list.
        return new Subscriber<T>(child) {
            @Override
            public void onNext(T t) {
                if (hasValue.get()) {
                    serialized.onNext(t);
                } else {
                    // Each dropped value is replaced by a request for one more, so the child's
                    // request is not used up by values it never receives.
                    request(1);
                }
            }

            @Override
            public void onCompleted() {
                serialized.onCompleted();
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                serialized.onError(e);
                unsubscribe();
            }
        };
    }

}
