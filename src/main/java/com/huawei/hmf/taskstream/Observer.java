package com.huawei.hmf.taskstream;

/** Receives the items of a TaskStream, then its completion or its failure. */
public interface Observer<T> {
    void onSubscribe(Disposable disposable);

    void onNext(T value);

    void onComplete();

    void onFailure(Exception exception);
}
