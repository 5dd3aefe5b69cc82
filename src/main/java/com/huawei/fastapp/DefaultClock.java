/*
 * Implements Clock by passing each time query to the Android SystemClock or the Java System
 * timers, and builds handlers by wrapping a new Handler on the given looper.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.UnstableApi;

/**
 * The default {@link Clock} implementation
 */
@UnstableApi
public class DefaultClock implements Clock {

    @Override
    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    /**
     * Does nothing, so a blocked-thread report has no effect with this clock.
     */
    @Override
    public void onThreadBlocked() {
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public HandlerWrapper createHandler(Looper looper, @Nullable Handler.Callback callback) {
        return new DefaultHandlerWrapper(new Handler(looper, callback));
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
