package com.huawei.ascf.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 常用的数值工具类
 */
public class NumberUtil {
    /**
     * 特殊含义字符串
     */
    private static final String TAG = "NumberUtil";
    private static final float FLOAT_PRECISION = 0.000001f;
    /**
     * Initialized from a float literal, so the value is the float nearest 1e-6, slightly off from
     * the double 1e-6.
     */
    private static final double DOUBLE_PRECISION = 0.000001f;

    /**
     * 是否是0值
     *
     * @param a 比较的值
     * @return 0为true, 否者为false
     */
    public static boolean isFloatZero(float a) {
        // NaN and infinities never count as zero. Two equal infinities are therefore not equal
        // here, because their difference is NaN.
        if (Float.isNaN(a) || Float.isInfinite(a)) {
            return false;
        }
        return Math.abs(a) < FLOAT_PRECISION;
    }

    /**
     * 获取安全的int值
     *
     * @param str          输入字符串
     * @param defaultValue 默认值
     * @return 获取安全的int值
     */
    public static int parseIntSafe(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Overflow, decimals such as "1.0" and surrounding spaces all fall back to the
            // default; a leading "+" or "-" is accepted.
            return Integer.parseInt(str, 10);
        } catch (NumberFormatException e) {
            AscfTrace.e(TAG, "safeParseInt error, msg is " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * 获取安全的long值
     *
     * @param str 输入值
     * @return 获取安全的long值，默认返回-1
     */
    public static long parseLongSafe(String str) {
        // A parsed "-1" cannot be told apart from a failure.
        return parseLongSafeWithDefault(str, -1);
    }

    /**
     * 获取安全的long值
     *
     * @param str          输入字符串
     * @param defaultValue 默认值
     * @return 获取安全的long值
     */
    public static long parseLongSafeWithDefault(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            AscfTrace.e(TAG, "safeParseLong error, msg is " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * 获取安全的float值
     *
     * @param str          输入字符串
     * @param defaultValue 默认值
     * @return 获取安全的float值
     */
    public static float parseFloatSafe(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            // Also accepts "NaN", "Infinity" and suffixed forms like "1.5f"; out-of-range values
            // give infinity rather than the default.
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            AscfTrace.e(TAG, "safeParseFloat error, msg is " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * isFloatEqual
     *
     * @param a a
     * @param b b
     * @return result
     */
    public static boolean isEqual(float a, float b) {
        return isFloatEqual(a, b);
    }

    public static boolean isFloatEqual(float a, float b) {
        // The tolerance is absolute: near 1e8, adjacent floats differ by 8, so only identical
        // values compare equal there.
        return isFloatZero(a - b);
    }

    /**
     * 是否DoubleZero
     *
     * @param a 比较的值
     * @return 0为true, 否者为false
     */
    public static boolean isDoubleZero(double a) {
        if (Double.isNaN(a) || Double.isInfinite(a)) {
            return false;
        }
        return Math.abs(a) < DOUBLE_PRECISION;
    }

    /**
     * isDoubleEqual
     *
     * @param a a
     * @param b b
     * @return result
     */
    public static boolean isDoubleEqual(double a, double b) {
        return isDoubleZero(a - b);
    }

    /**
     * Parse a number from a string.
     *
     * @param text the string representation of the number
     * @return the number
     */
    @Nullable
    public static Number parseNumber(@Nullable String text) throws ParseException {
        // Empty text yields null rather than a ParseException.
        if (StringUtils.isEmpty2(text)) {
            return null;
        }
        // Uses the default locale, so the decimal separator follows the locale. Parsing stops at
        // the first unparseable character ("12abc" gives 12), the result is a Long or Double, and
        // ParseException is thrown only when no leading number is found.
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Without grouping, "1,234" parses as 1 in locales that use the comma for grouping.
        numberFormat.setGroupingUsed(false);
        return numberFormat.parse(text);
    }
}
