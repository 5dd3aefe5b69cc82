package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

public class FutureUtils {

    @NonNull
    public static <T> ListenableFuture<T> failedFuture(@NonNull Throwable throwable) {
        // The future is already failed with throwable when the caller receives it.
        SettableFutureImpl<T> errorResult = SettableFutureImpl.create();
        errorResult.setException(throwable);
        return errorResult;
    }
}
