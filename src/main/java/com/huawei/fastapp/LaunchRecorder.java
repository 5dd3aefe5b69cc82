package com.huawei.fastapp;

import android.content.Context;
import android.os.SystemClock;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The launch time of each app in this process: record() when the loader starts loading the rpk,
 * onRenderStart() when the framework starts rendering its first page; the time between is logged.
 */
public final class LaunchRecorder {
    private static final String TAG = "LaunchRecorder";

    private static final Map<String, Long> LAUNCH_TIMES = new ConcurrentHashMap<>();

    private LaunchRecorder() {
    }

    public static void record(Context context, String packageName) {
        if (packageName == null) {
            return;
        }
        LAUNCH_TIMES.put(packageName, SystemClock.elapsedRealtime());
    }

    public static void onRenderStart(String packageName) {
        Long start = packageName == null ? null : LAUNCH_TIMES.remove(packageName);
        if (start != null) {
            FastLogUtils.iF(TAG, packageName + " render start after " + (SystemClock.elapsedRealtime() - start)
                + " ms");
        }
    }
}
