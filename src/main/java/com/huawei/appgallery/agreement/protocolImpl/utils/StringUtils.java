package com.huawei.appgallery.agreement.protocolImpl.utils;

/** String checks and the full-width conversion used by the protocol texts. */
public final class StringUtils {
    private static final char FULL_WIDTH_SPACE = '\u3000';

    private static final char FULL_WIDTH_FIRST = '\uFF01';

    private static final char FULL_WIDTH_LAST = '\uFF5E';

    private static final int FULL_TO_HALF_OFFSET = 0xFEE0;

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True for null, "" and text of only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Turns full-width characters (and the full-width space) into their half-width forms. */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == FULL_WIDTH_SPACE) {
                chars[i] = ' ';
            } else if (chars[i] >= FULL_WIDTH_FIRST && chars[i] <= FULL_WIDTH_LAST) {
                chars[i] = (char) (chars[i] - FULL_TO_HALF_OFFSET);
            }
        }
        return new String(chars);
    }
}
