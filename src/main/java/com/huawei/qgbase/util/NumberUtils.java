package com.huawei.qgbase.util;

/**
 * Number checks for ids.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * True when the text is a non-empty run of decimal digits.
     */
    public static boolean isNumber(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses a decimal long; throws NumberFormatException when the text is not one.
     */
    public static long toLong(String text) {
        return Long.parseLong(text);
    }
}
