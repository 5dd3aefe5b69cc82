package com.huawei.fastapp.utils;

import android.content.Context;

/**
 * The engine's process helpers under another name: see {@link com.huawei.fastapp.ProcessUtils}; this
 * adds the foreground questions of the permission guides, the geolocation module and the notifications.
 */
public final class ProcessUtils extends com.huawei.fastapp.ProcessUtils {
    private ProcessUtils() {
    }

    /** Whether the named process is in the foreground. */
    public static boolean isAppRunningForeground(Context context, String processName) {
        return isProcessForeground(context, processName);
    }

    public static boolean isAppRunningForeground2(Context context, String processName) {
        return isAppRunningForeground(context, processName);
    }

    /** Whether the host app's main process is in the foreground. */
    public static boolean isMainAppRunningForeground(Context context) {
        return context != null && isProcessForeground(context, context.getPackageName());
    }
}
