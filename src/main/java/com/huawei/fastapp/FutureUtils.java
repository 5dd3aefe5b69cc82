/*
 * Returns a Guava ListenableFuture that is already completed with the given throwable, built by
 * creating a SettableFuture and failing it at once.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public class FutureUtils {

    @NonNull
    public static <T> ListenableFuture<T> failedFuture(@NonNull Throwable throwable) {
        SettableFuture<T> errorResult = SettableFuture.create();
        errorResult.setException(throwable);
        return errorResult;
    }
}
