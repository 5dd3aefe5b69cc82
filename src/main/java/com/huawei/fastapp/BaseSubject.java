package com.huawei.fastapp;

/**
 * Base class for subject.
 *
 * @param <T> type of the observed items
 * @param <R> type of the emitted items
 */
public abstract class BaseSubject<T, R> extends rx.Observable<R> implements rx.Observer<T> {

    /**
     * Creates a Observable3 from a onSubscribe function for inheritance.
     *
     * @param onSubscribe the function that takes the Observer2 and performs the
     * necessary subscription actions.
     */
    public BaseSubject(OnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Check whether an Observer2 has subscribed this BaseSubject.
     *
     * @return whether an Observer2 has subscribed this BaseSubject
     */
    public abstract boolean hasObservers();

    /**
     * Returns this subject if it already is an ObservableWrapper, otherwise wraps it in one.
     *
     * @return a serial instance
     */
    public final ObservableWrapper<T, R> toSerialized() {
        // Exact class comparison rather than instanceof, so a subclass of ObservableWrapper is
        // wrapped again. The cast is unchecked, and the generic arguments are not verified at
        // runtime.
        if (getClass() == ObservableWrapper.class) {
            return (ObservableWrapper<T, R>) this;
        }
        return new ObservableWrapper<T, R>(this);
    }

}
