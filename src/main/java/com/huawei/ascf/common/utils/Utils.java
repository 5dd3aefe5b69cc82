/*
 * Converts between dp, sp and px with the context's display metrics, and parses floats with a
 * fallback value. toDp, limitLength and a only forward to the methods they wrap.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small conversions shared by components and entities.
 */
public final class Utils {
    private Utils() {
    }

    public static float dpToPx(Context context, float dp) {
        // px = dp × density: 10dp at density 3.0 gives 30px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, float dip) {
        // Rounds half up: 1.25dp at density 2.0 is 2.5px and gives 3.
        return Math.round(dpToPx(context, dip));
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float toDp(Context context, float px) {
        return pxToDp(context, px);
    }

    public static float toPixel(Context context, Float dp) {
        // A null dp gives 0 instead of an exception.
        return dp == null ? 0f : dpToPx(context, dp);
    }

    public static float scaleToPx(Context context, float sp) {
        // Unlike dpToPx, the result also scales with the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float parseFloat(String value, float defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 1.5 " gives 1.5; text that can't be parsed
            // gives the default.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float toFloat(Object value, float defValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        // Numbers and numeric strings are converted; null and any other type give the default.
        return value instanceof String ? parseFloat((String) value, defValue) : defValue;
    }

    /**
     * The string cut to at most maxLength chars; null stays null.
     */
    public static String truncate(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        // Keeps the first maxLength chars: "abcdef" with 3 gives "abc".
        return value.substring(0, maxLength);
    }

    public static String limitLength(String value, int maxLength) {
        return truncate(value, maxLength);
    }

    public static String a(String value, int maxLength) {
        return truncate(value, maxLength);
    }
}
