/*
 * Static helpers that stamp an event Bundle with a timestamp and hand it, with the requested event
 * types, to the handlePmsEvent method of a callback.
 */
package com.baidu.swan.pms.callback;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;

/**
 * PmsEvent工具类
 */
public final class PmsEventHelper implements IPmsEventCallback.PmsEvent {

    @NonNull
    @SuppressLint("LambdaLast")
    public static Bundle dispatchEvent(@NonNull IPmsEventCallback callback, @NonNull String... eventTypes) {
        return dispatchEvent(callback, null, eventTypes);
    }

    @NonNull
    @SuppressLint("LambdaLast")
    public static Bundle dispatchEvent(@NonNull IPmsEventCallback callback, @Nullable Bundle inData,
                                       @NonNull String... eventTypes) {
        if (inData == null) {
            inData = new Bundle();
        }

        long timeStamp = inData.getLong("timestamp", -1L);
        // A missing timestamp reads as -1, so only a Bundle without a non-negative timestamp gets
        // the current time; an existing one is kept.
        if (timeStamp < 0) {
            inData.putLong("timestamp", System.currentTimeMillis());
        }

        // The varargs are copied into a HashSet because handlers such as PMSCallback remove
        // handled types, which a fixed-size Arrays.asList list would reject.
        return callback.handlePmsEvent(inData, new HashSet<String>(Arrays.asList(eventTypes)));
    }
}
