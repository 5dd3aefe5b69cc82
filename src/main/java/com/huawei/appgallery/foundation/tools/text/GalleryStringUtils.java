/*
 * String checks, UTF-8 encoding and decoding, null filtering, number formatting and URL value
 * extraction, each done by a single call. isEmpty uses TextUtils while isNull and isBlank use
 * StringUtils.
 */
package com.huawei.appgallery.foundation.tools.text;

import android.text.TextUtils;

import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.StringUtils;

/**
 * Static pass-throughs to TextUtils, StringUtils and FormatUtils; no logic of its own.
 */
public final class GalleryStringUtils {

    private GalleryStringUtils() {
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so a whitespace-only string is not empty
     * here.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNull(String str) {
        return StringUtils.isNull(str);
    }

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static boolean equals(String str1, String str2) {
        return StringUtils.equals(str1, str2);
    }

    public static boolean isJSONString(String str) {
        return StringUtils.isJSONString(str);
    }

    /**
     * The output format is decided entirely by FormatUtils.formatNumber.
     */
    public static String convertNumber(double number) {
        return FormatUtils.formatNumber(number);
    }

    /**
     * encode2utf8 and decode4utf8 are both handled by StringUtils.
     */
    public static String encode2utf8(String str) {
        return StringUtils.encode2utf8(str);
    }

    public static String decode4utf8(String str) {
        return StringUtils.decode4utf8(str);
    }

    public static String filterNull(String str) {
        return StringUtils.filterNull(str);
    }

    /**
     * regExp is passed through as given; how it selects the value is up to StringUtils.
     */
    public static String getValueOfUrl(String url, String regExp) {
        return StringUtils.getValueOfUrl(url, regExp);
    }

}
