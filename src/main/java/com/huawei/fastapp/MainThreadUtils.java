package com.huawei.fastapp;

import android.os.Looper;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
public final class MainThreadUtils {

    // Fails when called on the main thread.
    public static void assertNotMainThread() {
        Preconditions3.checkState(isNotMainThread(), "In application's main thread");
    }

    // Fails when called off the main thread.
    public static void assertMainThread() {
        Preconditions3.checkState(
                isMainThread(), "Not in application's main thread");
    }

    public static boolean isNotMainThread() {
        return !isMainThread();
    }

    public static boolean isMainThread() {
        // Compares the main Looper's thread with the calling thread by identity, so the check
        // works from any thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
