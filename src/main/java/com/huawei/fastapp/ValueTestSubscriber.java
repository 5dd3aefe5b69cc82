/*
 * Contract for a test observer that records the values, errors and completions it receives. Every
 * emit, assert, await, requestMore and clearValues method returns the subscriber itself, so checks
 * can be chained in one expression. The getters expose the recorded values and errors, the number
 * of values and completions, and a thread.
 */
package com.huawei.fastapp;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.annotations.Experimental;

/**
 * Experimental from RxJava marks this interface as an API that may change.
 */
@Experimental
public interface ValueTestSubscriber<T> extends rx.Observer<T>, Subscription {
    ValueTestSubscriber<T> emitValue(T data);

    ValueTestSubscriber<T> emitError(Throwable err);

    ValueTestSubscriber<T> assertCompleted();

    ValueTestSubscriber<T> assertNoErrors();

    ValueTestSubscriber<T> assertValueCount(int c);

    ValueTestSubscriber<T> assertValues(T... values);

    ValueTestSubscriber<T> assertReceived(T... values);

    /**
     * The first value is a separate parameter, so every call names at least one expected value.
     */
    ValueTestSubscriber<T> assertValueSet(T value, T... others);

    ValueTestSubscriber<T> assertValueList(List<T> values);

    ValueTestSubscriber<T> assertError(Class<? extends Throwable> errorClass);

    /**
     * The class, the message and the values are all given in one call, so a single assertion
     * checks a failed run.
     */
    ValueTestSubscriber<T> assertFailureMessage(Class<? extends Throwable> errorClass, String errorMessage, T... values);

    ValueTestSubscriber<T> assertFailureValues(Class<? extends Throwable> errorClass, T... values);

    ValueTestSubscriber<T> assertTerminal();

    ValueTestSubscriber<T> assertNotCompleted();

    ValueTestSubscriber<T> assertNoValues();

    ValueTestSubscriber<T> assertEmpty();

    ValueTestSubscriber<T> assertNotSubscribed();

    ValueTestSubscriber<T> assertCondition(Matcher2 condition);

    /**
     * The timeout is read in the given unit. For example, 5 with TimeUnit.SECONDS allows five
     * seconds.
     */
    ValueTestSubscriber<T> awaitDone(long timeout, TimeUnit unit);

    ValueTestSubscriber<T> awaitTerminalEvent(long timeout, TimeUnit unit);

    /**
     * Waits for a count of values rather than a terminal event, within the same kind of timeout.
     */
    ValueTestSubscriber<T> awaitValueCount(int count, long timeout, TimeUnit unit);

    ValueTestSubscriber<T> requestMore(long n);

    ValueTestSubscriber<T> clearValues();

    void onStart();

    void setProducer(rx.Producer producer);

    int getValueCount();

    int getCompletionCount();

    List<Throwable> getOnErrorEvents();

    List<T> getOnNextEvents();

    Thread getThread();

    @Override
    boolean isUnsubscribed();

    @Override
    void unsubscribe();
}
