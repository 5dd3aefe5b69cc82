/*
 * Pairs a list of androidx.camera.core.impl.c values with a CaptureCallback, and passes capture
 * errors on to that callback only from the main thread.
 */
package com.huawei.fastapp;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageCaptureException;

import java.util.List;

@RequiresApi(api = 21)
public final class CaptureResult2 {
    @NonNull
    public final CaptureCallback callback;

    @NonNull
    public final List<androidx.camera.core.impl.c> captures;

    public CaptureResult2(@NonNull List<androidx.camera.core.impl.c> captures, @NonNull CaptureCallback callback) {
        this.captures = captures;
        this.callback = callback;
    }

    @NonNull
    public final List<androidx.camera.core.impl.c> getCaptures() {
        return this.captures;
    }

    @MainThread
    public final void onCaptureError(@NonNull ImageCaptureException imageCaptureException) {
        // The thread is checked before the callback is called, which keeps the @MainThread
        // contract for onCaptureFailed.
        MainThreadUtils.assertMainThread();
        this.callback.onCaptureFailed(imageCaptureException);
    }
}
