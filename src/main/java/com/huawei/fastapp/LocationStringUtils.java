/*
 * String helpers for emptiness checks with a default, regex matching against two fixed patterns or
 * a supplied one, and regex replacement. Null and empty strings are treated alike, and each
 * matcher returns false for empty input.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class LocationStringUtils {
    public static final Pattern FIRST_PATTERN = Pattern.compile("");

    public static final Pattern SECOND_PATTERN = Pattern.compile("");

    public static final String EMPTY_TAG = "LocationStringUtil";
    public static String defaultIfEmpty(String str, String defaultValue) {
        return isEmpty(str) ? defaultValue : str;
    }

    /**
     * A null or empty list yields false rather than true; a list such as ["a", ""] yields true.
     */
    public static boolean containsEmpty(List<String> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String str : list) {

            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean matchesFirstPattern(String encode) {
        if (TextUtils.isEmpty(encode)) {
            return false;
        }
        return FIRST_PATTERN.matcher(encode).matches();
    }

    public static boolean matchesSecondPattern(String encode) {
        if (TextUtils.isEmpty(encode)) {
            return false;
        }
        return SECOND_PATTERN.matcher(encode).matches();
    }

    /**
     * An empty item falls back to SECOND_PATTERN.
     */
    public static boolean matchesPattern(String encode, String item) {
        if (TextUtils.isEmpty(encode)) {
            return false;
        }
        if (TextUtils.isEmpty(item)) {
            return matchesSecondPattern(encode);
        } else {
            // item is compiled on every call, so an invalid regex throws PatternSyntaxException.
            return Pattern.compile(item).matcher(encode).matches();
        }
    }

    /**
     * Empty input or an empty regex returns the input unchanged; replacement follows
     * String.replaceAll rules, so $ and backslash have special meaning.
     */
    public static String replaceMatches(String input, String regex, String replacement) {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(regex)) {
            return input;
        }
        return input.replaceAll("" + regex, replacement);
    }
}
