package com.huawei.hmf.taskstream;

/** Ends one subscription to a TaskStream. */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
