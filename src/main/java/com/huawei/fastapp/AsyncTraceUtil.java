package com.huawei.fastapp;

import android.os.Build;
import android.os.Trace;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Async trace sections and counters need API 29 (Q).
 */
@RequiresApi(value = Build.VERSION_CODES.Q)
public final class AsyncTraceUtil {

    /**
     * A section opened here is closed only by endAsyncSection with the same name and cookie.
     * Different cookies keep overlapping sections with the same name apart.
     */
    public static void beginAsyncSection(@NonNull String methodName, int cookie) {
        Trace.beginAsyncSection(methodName, cookie);
    }

    public static void endAsyncSection(@NonNull String methodName, int cookie) {
        Trace.endAsyncSection(methodName, cookie);
    }

    /**
     * Updates a counter by the specified {@code value}.
     *
     * @param counterName The counter name used to identify the counter.
     * @param counterValue The counter value.
     */
    public static void setCounter(@NonNull String counterName, int counterValue) {
        Trace.setCounter(counterName, counterValue);
    }
}
