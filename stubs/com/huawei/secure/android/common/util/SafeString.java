// Stand-in for the maker's secure SDK: string helpers that return "" instead of throwing on bad indexes.
package com.huawei.secure.android.common.util;

public final class SafeString {
    private SafeString() {
    }

    public static String substring(String str, int begin) {
        if (str == null || begin < 0 || begin > str.length()) {
            return "";
        }
        return str.substring(begin);
    }

    public static String substring(String str, int begin, int end) {
        if (str == null || begin < 0 || end > str.length() || begin > end) {
            return "";
        }
        return str.substring(begin, end);
    }
}
