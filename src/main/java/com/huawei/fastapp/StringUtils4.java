package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Null-safe string checks, cuts and formats.
 */
public final class StringUtils4 {
    private StringUtils4() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Null, empty or only white space.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }

    /**
     * Whether two (class) names are the same name.
     */
    public static boolean matchesName(String name, String other) {
        return name != null && name.equals(other);
    }

    /**
     * "" for null, else the value itself.
     */
    public static String normalize(String value) {
        return value == null ? "" : value;
    }

    public static String toUpperCase(String value) {
        return value == null ? null : value.toUpperCase(Locale.ENGLISH);
    }

    /**
     * A format with ASCII digits whatever the default locale.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * The part from begin on; "" when begin is out of range, null for null.
     */
    public static String substring(String value, int begin) {
        if (value == null) {
            return null;
        }
        return begin < 0 || begin > value.length() ? "" : value.substring(begin);
    }

    /**
     * The part from begin to end, clamped to the value; null for null.
     */
    public static String substring(String value, int begin, int end) {
        if (value == null) {
            return null;
        }
        int from = Math.max(0, begin);
        int to = Math.min(value.length(), end);
        return from >= to ? "" : value.substring(from, to);
    }

    /**
     * The bytes as lower-case hex.
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
