/*
 * Wraps a BaseSubject so subscribers attach straight to the source through unsafeSubscribe, while
 * onNext, onError and onCompleted pass through a SerializedActionObserver built around that same
 * source; hasObservers asks the source.
 */
package com.huawei.fastapp;

public class ObservableWrapper<T, R> extends BaseSubject<T, R> {
    private final SerializedActionObserver<T> observer;
    private final BaseSubject<T, R> actual;

    public ObservableWrapper(final BaseSubject<T, R> source) {
        // unsafeSubscribe forwards the subscriber without adding a safe-subscriber wrapper.
        super(new rx.Observable.OnSubscribe<R>() {
            @Override
            public void call(rx.Subscriber<? super R> t) {
                source.unsafeSubscribe(t);
            }
        });
        this.actual = source;
        this.observer = new SerializedActionObserver<T>(source);
    }

    @Override
    public boolean hasObservers() {
        return actual.hasObservers();
    }

    @Override
    public void onCompleted() {
        observer.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onNext(T v) {
        observer.onNext(v);
    }
}
