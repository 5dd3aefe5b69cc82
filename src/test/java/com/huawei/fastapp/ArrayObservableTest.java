/*
 * Checks that ArrayObservable, given an empty array and a subscriber that requests just one item,
 * emits nothing and still completes.
 */
package com.huawei.fastapp;

import org.junit.Test;

import rx.Observable;
import rx.observers.TestSubscriber;

public class ArrayObservableTest {
    @Test(timeout = 10000)
    public void anEmptyArrayCompletesOnABoundedRequest() {
        // An initial request of 1 makes the emission go through the bounded-request path, and the
        // timeout stops a hang from blocking the suite.
        TestSubscriber<String> subscriber = new TestSubscriber<>(1L);
        Observable.create(new ArrayObservable<>(new String[0])).subscribe(subscriber);
        subscriber.assertNoValues();
        subscriber.assertCompleted();
    }
}
