/*
 * Every reader runs the same steps: a Number is converted directly, and anything else goes through
 * trimmed and is then parsed, with a fallback value whenever the text is empty or does not parse.
 * The unit parsers (percent, angle) work on raw strings and do not strip "px". Each method is
 * static and stateless, so any thread may call it; isUiThread is only a check and changes nothing.
 */
package com.huawei.quickapp.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Reads the loosely typed values that come from scripts and styles (numbers, strings, booleans, percents,
 * angles) with a default for what does not parse.
 */
public class QAUtils {
    private static final String PERCENT = "%";
    private static final String DEG = "deg";
    private static final String RAD = "rad";
    private static final String TURN = "turn";

    public static boolean isUiThread() {
        // A thread without a looper gets null from myLooper, so the result is false there.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Converts a value to text, trims it and strips one trailing "px", so "12px" and " 12 px "
     * both become "12"; null stays null, and the callers turn that into their default.
     */
    private static String trimmed(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        return s;
    }

    public static float getFloat(Object value) {
        // NaN stands for no value, so callers must test with Float.isNaN rather than ==.
        return getFloat(value, Float.NaN);
    }

    public static Float getFloat(Object value, Float df) {
        if (value instanceof Number) {
            // A Number keeps its fraction here, while getInteger truncates it (3.9 becomes 3).
            return ((Number) value).floatValue();
        }
        String s = trimmed(value);
        // Text that is empty once trimmed, such as "px" or "  ", gives the default without
        // attempting a parse.
        if (TextUtils.isEmpty(s)) {
            return df;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static double getDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = trimmed(value);
        if (TextUtils.isEmpty(s)) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public static int getInt(Object value) {
        // The default is 0, so unparsable text, null and "0" all give the same result.
        Integer result = getInteger(value, 0);
        return result == null ? 0 : result;
    }

    public static Integer getInteger(Object value, Integer df) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = trimmed(value);
        if (TextUtils.isEmpty(s)) {
            return df;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // A decimal falls back to the double parse: "12.7px" becomes "12.7", parseInt fails,
            // and the cast truncates it to 12. A double too large for int is clamped to
            // Integer.MAX_VALUE, and "NaN" gives 0.
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException ex) {
                return df;
            }
        }
    }

    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = trimmed(value);
        if (TextUtils.isEmpty(s)) {
            // This is 0 rather than NaN, unlike getDouble, because a long has no NaN.
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    public static String getString(Object value, String df) {
        // Unlike the number readers, this does not trim or strip "px".
        return value == null ? df : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return df;
        }
        String s = value.toString().trim();
        // Only "true" or "false" in any letter case counts; "1", "yes" or "on" give the default.
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        return df;
    }

    /**
     * A percent as a fraction ("50%" gives 0.5); a plain number stays as it is; NaN when it does not parse.
     */
    public static float parsePercent(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return Float.NaN;
        }
        String s = raw.trim();
        try {
            if (s.endsWith(PERCENT)) {
                // The number before the sign is trimmed too, so "50 %" also gives 0.5.
                return Float.parseFloat(s.substring(0, s.length() - 1).trim()) / 100f;
            }
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    /**
     * A number or a percent of unit, rounded into 0..unit; -1 when it does not parse.
     */
    public static int convertUnitOrPercent(String raw, int unit) {
        if (TextUtils.isEmpty(raw)) {
            return -1;
        }
        String s = raw.trim();
        float value;
        try {
            if (s.endsWith(PERCENT)) {
                value = Float.parseFloat(s.substring(0, s.length() - 1).trim()) / 100f * unit;
            } else {
                value = Float.parseFloat(s);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        // The result is clamped after rounding: "150%" with a unit of 200 gives 300, which is cut
        // to 200, and "-5" becomes 0. So -1 only ever means the text did not parse.
        return Math.max(0, Math.min(unit, Math.round(value)));
    }

    /**
     * An angle of a style in degrees ("90deg", "1.5rad", "0.25turn" or a plain number); 0 when it does not parse.
     */
    public static float transformRotate(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return 0f;
        }
        String s = raw.trim();
        try {
            if (s.endsWith(DEG)) {
                return Float.parseFloat(s.substring(0, s.length() - DEG.length()).trim());
            } else if (s.endsWith(RAD)) {
                // "1.5rad" gives 1.5 × 180/π ≈ 85.94 degrees.
                return (float) Math.toDegrees(Float.parseFloat(s.substring(0, s.length() - RAD.length()).trim()));
            } else if (s.endsWith(TURN)) {
                // "0.25turn" gives 0.25 × 360 = 90 degrees.
                return Float.parseFloat(s.substring(0, s.length() - TURN.length()).trim()) * 360f;
            }
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The memory the system has free, in bytes; 0 without a context.
     */
    public static long getAvailMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills info in place, and availMem is read from it afterwards.
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
