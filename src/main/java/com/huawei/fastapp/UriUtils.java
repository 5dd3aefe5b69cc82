/*
 * Wraps Uri.decode and Uri.encode, returning an empty string for null or empty input.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class UriUtils {
    public static final String RESERVED_URI_CHARS = "#$&+,/:;=?@";

    public static String decodeUri(String encodedUri) {
        return TextUtils.isEmpty(encodedUri) ? "" : Uri.decode(encodedUri);
    }

    /**
     * allow lists characters left unescaped; with null, only Uri's default unreserved set is kept.
     */
    public static String encodeUri(String path, @Nullable String allow) {
        return TextUtils.isEmpty(path) ? "" : Uri.encode(path, allow);
    }
}
