package com.huawei.quickapp.framework.utils;

/**
 * Bytes to hex text and back, as the crypto engine stores its keys.
 */
public class Hex {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    public static String encodeHex(byte[] data, boolean toLowerCase) {
        char[] digits = toLowerCase ? LOWER : UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = digits[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = digits[data[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * The low byte of value as two upper-case hex digits.
     */
    public static String byte2Hex(int value) {
        return encodeHex(new byte[] {(byte) value}, false);
    }

    /**
     * Throws IllegalArgumentException for text of odd length or with a character that is no hex digit.
     */
    public static byte[] decodeHex(String hex) {
        int len = hex.length();
        if ((len & 1) != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("illegal hex digit at " + i);
            }
            out[i / 2] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
