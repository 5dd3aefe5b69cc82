/*
 * Main-thread transform from non-null input to non-null output, plus release.
 */
package com.huawei.fastapp;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public interface ResultTransformer2<I, O> {
    @NonNull
    @MainThread
    O transform(@NonNull I request);

    void release();
}
