package com.taobao.weex.utils;

/**
 * Utilities for converting to and from hexadecimal chars.
 */
public class HexUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Per-byte lookup tables for the two output chars. Output is always uppercase.
     */
    private static final char[] HEX_HIGH_NIBBLE = new char[256];
    private static final char[] HEX_LOW_NIBBLE = new char[256];

    static {
        for (int i = 0; i < 256; i++) {
            HEX_HIGH_NIBBLE[i] = HEX_DIGITS[(i >> 4) & 0x0F];
            HEX_LOW_NIBBLE[i] = HEX_DIGITS[i & 0x0F];
        }
    }


    /**
     * Converts an integer (0 ~ 255) to a 2-hex-char string
     *
     * @param intToConvert int to convert. The int should between 0 and 255 inclusively
     * @return a hex string of the int. The String should be always 2 chars.
     */
    public static String byteToHex(int intToConvert) {
        if (intToConvert > 255 || intToConvert < 0) {
            throw new IllegalArgumentException("The int converting to hex should be in range 0~255");
        } else {
            return "" + HEX_HIGH_NIBBLE[intToConvert] + HEX_LOW_NIBBLE[intToConvert] ;
        }
    }

    /**
     * Converts a byte[] to a hex string.
     *
     * @param byteData  the byte[] to convert.
     * @param stopAtNull whether we will stop if we encounter a 0x00 byte.
     * @return a hex string representing the byte[]
     */
    public static String bytesToHex(byte[] byteData, boolean stopAtNull) {
        // The buffer is sized for the whole input and truncated to i chars. With stopAtNull,
        // {0x1F, 0x00, 0xAB} gives "1F". A null array throws.
        char[] chars = new char[byteData.length * 2];
        int i = 0;

        for (int b : byteData) {
            b = b & 0xff;  // Java bytes are signed, so we need this or bytes > 127 will be negative
            if (stopAtNull && b == 0x00) {
                break;
            }
            chars[i++] = HEX_HIGH_NIBBLE[b];
            chars[i++] = HEX_LOW_NIBBLE[b];
        }

        return new String(chars, 0, i);
    }

    /**
     * Indexed by char code up to 'f', the highest valid digit. Every non-digit slot holds -1.
     */
    private static final byte[] HEX_DECODE_TABLE = new byte[103];

    static {
        for (int i = 0; i < HEX_DECODE_TABLE.length; i++) {
            HEX_DECODE_TABLE[i] = -1;
        }
        for (byte i = 0; i < 10; i++) {
            HEX_DECODE_TABLE['0' + i] = i;
        }
        for (byte i = 0; i < 6; i++) {
            HEX_DECODE_TABLE['A' + i] = (byte) (10 + i);
            HEX_DECODE_TABLE['a' + i] = (byte) (10 + i);
        }
    }

    /**
     * Converts a hex string to a byte[].
     *
     * @param hex the hex string to be converted. Should be a multiple of 2 characters.
     * @return the converted byte[].
     * @throws IllegalArgumentException on an odd length or a non-hex character.
     */
    public static byte[] hexToBytes(String hex) {
        // An empty string returns an empty array.
        int len = hex.length();
        if ((len & 0x1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] bytes = new byte[len >> 1];
        int i, j;
        boolean violate = false;
        for (i = 0, j = 0; i < len; ) {
            char c = hex.charAt(i++);
            // Checked before indexing so any char beyond 'f' cannot go past the table.
            if (c > 'f') {
                violate = true;
                break;
            }
            byte b = HEX_DECODE_TABLE[c];
            if (b == -1) {
                violate = true;
                break;
            }
            c = hex.charAt(i++);
            if (c > 'f') {
                violate = true;
                break;
            }
            byte b2 = HEX_DECODE_TABLE[c];
            if (b2 == -1) {
                violate = true;
                break;
            }
            // High digit first: "A5" gives 0xA5, stored as the signed byte -91.
            bytes[j++] = (byte) ((b << 4) | b2);
        }
        if (violate) {
            throw new IllegalArgumentException("Invalid hexadecimal digit.");
        }
        return bytes;
    }

    /**
     * Converts a hex string containing spaces to a byte[].
     * <p>
     * This is equivalent to {@code hexToBytes(hex.replaceAll(" ", "")}.
     *
     * @param hex the hex to convert.
     * @return a byte[] containing the converted hexadecimal characters.
     */
    public static byte[] hexToBytesIgnoringSpaces(String hex) {
        // Only spaces are removed. Tabs and newlines still cause IllegalArgumentException.
        return hexToBytes(hex.replaceAll(" ", ""));
    }

}
