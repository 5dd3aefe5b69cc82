package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one shared handler.
 */
public final class HandlerUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    /**
     * Runs at once when called on the main thread, else posts.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
