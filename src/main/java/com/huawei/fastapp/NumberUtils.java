package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Number parsing and printing with the rules of JavaScript's parseInt, parseFloat, isFinite and
 * Number.toString(radix), for the quick-card methods ({@link GlobalFunctions}).
 */
public final class NumberUtils {
    private static final Pattern FLOAT_PREFIX =
            Pattern.compile("^[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)");

    private NumberUtils() {
    }

    public static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * Parses the longest leading decimal number of the trimmed text.
     *
     * @param value text
     * @return the number, or NaN when the text starts with none
     */
    public static double parseFloat(String value) {
        if (value == null) {
            return Double.NaN;
        }
        Matcher matcher = FLOAT_PREFIX.matcher(value.trim());
        if (!matcher.find()) {
            return Double.NaN;
        }
        String number = matcher.group();
        if (number.endsWith("Infinity")) {
            return number.startsWith("-") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        }
        return Double.parseDouble(number);
    }

    /**
     * Parses the leading integer of the trimmed text in the given radix. Radix 0 means 10, or 16
     * when the text starts with 0x; a radix outside 2 to 36 parses nothing.
     *
     * @param value text
     * @param radix radix, or 0
     * @return the number, or null when the text starts with no digit of the radix
     */
    public static Long parseInt(String value, int radix) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String text = value.trim();
        boolean negative = false;
        if (text.startsWith("-") || text.startsWith("+")) {
            negative = text.charAt(0) == '-';
            text = text.substring(1);
        }
        String lower = text.toLowerCase(Locale.ROOT);
        if ((radix == 0 || radix == 16) && lower.startsWith("0x")) {
            text = text.substring(2);
            radix = 16;
        } else if (radix == 0) {
            radix = 10;
        }
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            return null;
        }
        int end = 0;
        while (end < text.length() && Character.digit(text.charAt(end), radix) >= 0) {
            end++;
        }
        if (end == 0) {
            return null;
        }
        try {
            long result = Long.parseLong(text.substring(0, end), radix);
            return negative ? -result : result;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @param number number
     * @param radix radix; one outside 2 to 36 prints in radix 10
     * @return the number printed in the radix
     */
    public static String toRadixString(long number, int radix) {
        return Long.toString(number, radix);
    }

    public static float divideIntByFloat(int dividend, float divisor) {
        return dividend / divisor;
    }
}
