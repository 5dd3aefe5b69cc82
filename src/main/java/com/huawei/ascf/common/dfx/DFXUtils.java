/*
 * Reads the system's memory state through ActivityManager for diagnostics. Both methods log the
 * call and fall back to a neutral value ("" or false) when the context is null or the activity
 * service is not an ActivityManager.
 */
package com.huawei.ascf.common.dfx;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.huawei.ascf.common.trace.AscfTrace;

public class DFXUtils {
    /**
     * Returns the available memory as a human-readable size string formatted for the context's
     * locale, or "" when it cannot be read.
     */
    public static String getAvailMemory(Context context) {
        if (context == null) {
            return "";
        }
        if (!(context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager)) {
            return "";
        }
        AscfTrace.i("DFXUtil", "getAvailMemory");
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        AscfTrace.i("DFXUtil", "getAvailMemory" + Formatter.formatFileSize(context, mi.availMem));
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * Returns the system's own low-memory flag. Any missing context or service gives false, so
     * callers cannot tell "not low" apart from "unknown".
     */
    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        AscfTrace.i("DFXUtil", "isLowMemory");
        if (!(context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        AscfTrace.i("DFXUtil", "isLowMemory :" + mi.lowMemory);
        return mi.lowMemory;
    }
}
