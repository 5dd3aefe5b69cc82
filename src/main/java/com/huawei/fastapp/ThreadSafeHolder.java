/*
 * Declares a shared BinderResult slot that is read on binder threads and written on worker
 * threads; either side may see null.
 */
package com.huawei.fastapp;

import androidx.annotation.BinderThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public interface ThreadSafeHolder {
    @Nullable
    @BinderThread
    BinderResult getSharedValue();

    @WorkerThread
    void setSharedValue(@Nullable BinderResult sharedValue);
}
