/*
 * A global on/off switch placed in front of android.util.Log. Each method logs at its level only
 * while enabled is true, which it is not by default. The plain variants use the fixed tag
 * HwSkinner, and the WithTag variants use the caller's tag.
 */
package com.huawei.fastapp;

import android.util.Log;

public class SkinLog {
    public static final String TAG = "HwSkinner";
    /**
     * A single static switch shared by every caller, so enabling logging anywhere enables it for
     * all of them.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d("HwSkinner", message);
        }
    }

    /**
     * Same gating as debug, but logged under the caller's tag instead of HwSkinner.
     */
    public static void debugWithTag(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i("HwSkinner", message);
        }
    }

    public static void infoWithTag(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String message) {
        if (enabled) {
            Log.w("HwSkinner", message);
        }
    }

    public static void warnWithTag(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e("HwSkinner", message);
        }
    }

    public static void errorWithTag(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
