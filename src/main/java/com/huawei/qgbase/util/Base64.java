package com.huawei.qgbase.util;

/**
 * Base64 without line breaks, for values kept in preferences.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
