/*
 * Takes substrings of a StringBuffer. A null buffer or out-of-range indices give the empty string
 * instead of an exception, and any exception the substring call still raises is logged and also
 * turned into the empty string.
 */
package com.huawei.fastapp;

import android.util.Log;

public class SafeStringBuffer {
    public static final String EMPTY = "";
    public static final String TAG = "SafeStringBuffer";

    public static String substringFrom(StringBuffer buf, int start) {
        // Example: for a buffer of length 5, start 5 gives "" from substring itself, and start 6
        // gives "" from this check.
        if (buf == null || buf.length() < start || start < 0) {
            return "";
        }
        try {
            return buf.substring(start);
        } catch (Exception e) {
            Log.e(TAG, "substring exception: " + e.getMessage());
            return "";
        }
    }

    public static String substringBetween(StringBuffer buf, int start, int end) {
        // A start equal to end passes this check and yields "".
        if (buf == null || start < 0 || end > buf.length() || end < start) {
            return "";
        }
        try {
            return buf.substring(start, end);
        } catch (Exception e) {
            Log.e(TAG, "substring: " + e.getMessage());
            return "";
        }
    }
}
