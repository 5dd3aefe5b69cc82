/*
 * Caches whether the app is debuggable, as read from the application info flags.
 */
package com.huawei.flexiblelayout.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Debuggable {
    private static boolean debuggable = false;

    /**
     * The flag stays false until init runs, so init must be called first.
     */
    public static void init(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
