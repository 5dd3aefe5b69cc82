/*
 * Logs which client package a vision engine plug-in is bound to; it does nothing else with the
 * engine.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * Notes which client package a vision engine plug-in serves.
 */
public final class PackageUtil {
    private static final String TAG = "PackageUtil";

    private PackageUtil() {
    }

    public static void clientBinder(Context context, IHiAIVisionEngine engine, String pluginName) {
        // A null context or engine logs an error and returns without logging the binding.
        if (context == null || engine == null) {
            HiAILog.e(TAG, "clientBinder: no context or engine");
            return;
        }
        HiAILog.i(TAG, "client " + context.getPackageName() + " bound to plugin " + pluginName);
    }
}
