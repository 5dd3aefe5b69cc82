package com.huawei.fastapp;

/**
 * Subject that subscribes through the wrapped subject and forwards notifications via an observer wrapper.
 */
public class SubjectWrapper<T, R> extends Observable<T, R> {

    /**
     * Actual subject to delegate to.
     */
    private final Observable<T, R> actual;

    /**
     * The observer wrapping the delegate.
     */
    private final WrappedObserver<T> observer;

    /**
     * Subscriptions reach the wrapped observable through unsafeSubscribe. Notifications pushed
     * into this wrapper go through the observer built over that same observable.
     */
    public SubjectWrapper(Observable<T, R> unsafePubleshObservable) {
        super(new Observable2.OnSubscribeSource<R>() {

            @Override
            public void call(Subscriber<? super R> subscriber) {
                unsafePubleshObservable.unsafeSubscribe(subscriber);
            }
        });
        actual = unsafePubleshObservable;
        observer = new WrappedObserver<T>(unsafePubleshObservable);
    }

    /**
     * Returns true if at least one Observer is subscribed to the wrapped subject.
     * @return true if at least one Observer is subscribed to the wrapped subject.
     */
    @Override
    public boolean hasObservers() {
        // Reports the wrapped subject's subscribers, not any on this wrapper.
        return actual.hasObservers();
    }

    @Override
    public void onCompleted() {
        // Events are routed through observer rather than sent to actual directly.
        observer.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onNext(T t) {
        observer.onNext(t);
    }
}
