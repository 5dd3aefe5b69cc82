package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.UnstableApi;

/**
 * An interface through which clocks can be read.
 */
@UnstableApi
public interface Clock {

    /**
     * The default clock.
     */
    Clock DEFAULT = new DefaultClock();

    long currentTimeMillis();

    long elapsedRealtime();

    /**
     * For intervals, use elapsedRealtime or uptimeMillis rather than currentTimeMillis, which
     * follows the settable wall clock.
     */
    long uptimeMillis();


    /**
     * Creates a {@link HandlerWrapper} using a specified looper and a specified callback for handling
     * messages.
     *
     * @param looper   A looper to use for the handler.
     * @param callback A callback to receive messages.
     * @return The handler.
     */
    HandlerWrapper createHandler(Looper looper, @Nullable Handler.Callback callback);

    void onThreadBlocked();

    long nanoTime();

    /**
     * The default clock's wall-clock time in milliseconds.
     */
    static long now() {
        return DEFAULT.currentTimeMillis();
    }
}
