/*
 * Gives several names for the same few StringUtils2 helpers, so callers using different names get
 * the same behaviour. These cover emptiness through TextUtils.isEmpty, equality, JSON object
 * checks, URL and UTF-8 encoding, and query parameter lookup.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * The string helpers of {@link StringUtils2} under the names that most callers use, with the null-safe
 * conversions they add.
 */
public final class StringUtils extends StringUtils2 {
    /**
     * Private, so the class serves only through its static methods.
     */
    private StringUtils() {
    }

    public static boolean j(String str) {
        // TextUtils.isEmpty is true for null and for length 0 but not for whitespace, so isNull
        // also answers true for "".
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNull(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isEqual(String first, String second) {
        return equalsNullSafe(first, second);
    }

    public static boolean equals(String first, String second) {
        return equalsNullSafe(first, second);
    }

    public static boolean isJson(String str) {
        return isJsonObject(str);
    }

    public static boolean isJSONString(String str) {
        return isJsonObject(str);
    }

    public static String nullToEmpty(String str) {
        // Every conversion alias below returns this result, so none of them returns null.
        return str == null ? "" : str;
    }

    public static String filterNull(String str) {
        return nullToEmpty(str);
    }

    public static String toSafeString(String str) {
        return nullToEmpty(str);
    }

    public static String convert(String str) {
        return nullToEmpty(str);
    }

    /** A trace id that is set, or "" for none. */
    public static String resolveTraceId(String traceId) {
        return nullToEmpty(traceId);
    }

    public static String encode(String value) {
        // encode and encodeValue share encodeUrl, while encode2utf8 calls encodeUtf8Strict, a
        // different StringUtils2 helper.
        return encodeUrl(value);
    }

    public static String encodeValue(String value) {
        return encodeUrl(value);
    }

    public static String encode2utf8(String str) {
        return encodeUtf8Strict(str);
    }

    public static String decode4utf8(String str) {
        return decodeUtf8(str);
    }

    public static String getValueOfUrl(String url, String param) {
        return getQueryParam(url, param);
    }
}
