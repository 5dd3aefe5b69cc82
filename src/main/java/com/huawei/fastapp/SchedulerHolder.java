/*
 * Lazily builds one shared ScheduledExecutorService that posts every task, delayed or not, to a
 * Handler on the main looper.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Singleton executor running on the main looper
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public final class SchedulerHolder {
    public static volatile ScheduledExecutorService executor = null;

    /**
     * Double-checked lazy creation. The volatile field makes the unsynchronised first read see a
     * fully built executor.
     */
    public static ScheduledExecutorService getExecutor() {
        if (executor != null) {
            return executor;
        }
        synchronized (SchedulerHolder.class) {
            if (executor == null) {
                executor = androidx.camera.core.impl.utils.executor.CameraXExecutors.newHandlerExecutor(new Handler(Looper.getMainLooper()));
            }
        }
        return executor;
    }
}
