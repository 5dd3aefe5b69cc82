/*
 * Hooks a block-monitoring looper logger onto the main thread's message loop, either on the
 * calling thread or on a pooled executor thread. The context must be initialised first because the
 * monitor is read from the internals afterwards. Any failure is only logged, so the app keeps
 * running unmonitored.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Looper;

import com.huawei.fastapp.blockcanary.FastAppBlockCanaryContext;
import com.huawei.fastapp.blockcanary.FastAppBlockCanaryInternals;
import com.huawei.fastapp.blockcanary.LooperMonitor;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * block canary 相关方法
 */
public class BlockCanaryUtils {
    public static final String TAG = "BlockCanaryUtils";


    /**
     * 安装blockCanary
     *
     * @param context context
     */
    public static void installBlockCanary(Context context) {
        try {
            FastAppBlockCanaryContext.init(context, Looper.getMainLooper().getThread());
            LooperMonitor monitor = FastAppBlockCanaryInternals.getInstance().getMonitor();
            // The main looper then reports each message it dispatches to the monitor.
            Looper.getMainLooper().setMessageLogging(monitor);
        } catch (Exception e) {
            FastLogUtils.warnToFile(TAG, "can not start blockCanary: " + e.getMessage());
        }
    }

    public static void installBlockCanaryAsync(final Context context) {
        // Returns at once; installation and any logged failure happen later on the pool thread.
        ThreadPools2.getExecutor().execute(() -> installBlockCanary(context));
    }
}
