/*
 * Turns bytes into lowercase hex text and back, two characters per byte with the high nibble
 * first. Also reads text from a reader one character at a time under a length cap. Both read
 * methods share append, which throws before the text would pass maxLength.
 */
package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Hex text of bytes and back, and bounded reads of text lines.
 */
public final class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexEncoder() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift drops the sign: byte 0xAB is -85, -85 >> 4 is -6, and -6 &
            // 0x0F is 10, giving "a"; -85 & 0x0F is 11, giving "b".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    public static String toHex(byte[] data) {
        return encode(data);
    }

    public static String toHexString(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(char[] data) throws IllegalArgumentException {
        // An odd count would leave half a byte, so it is refused before any output is made.
        if ((data.length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts both cases, so "AB" and "ab" both give byte -85; any non-hex
            // character throws.
            out[i] = (byte) ((digit(data[2 * i]) << 4) | digit(data[2 * i + 1]));
        }
        return out;
    }

    public static byte[] hexStringToBytes(String hexStr) {
        if (hexStr == null || hexStr.isEmpty()) {
            // Empty input gives null, not an empty array; an odd length throws from decode.
            return null;
        }
        return decode(hexStr.toCharArray());
    }

    /**
     * Reads one line, without its line end; null at the end of the stream. A line longer than
     * maxLength is refused with an IOException.
     */
    public static String readLineByOneChar(BufferedReader reader, int maxLength) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n') {
                return line.toString();
            }
            // Carriage returns are dropped and don't count toward maxLength, so "ab\r\n" gives
            // "ab".
            if (c != '\r') {
                append(line, (char) c, maxLength);
            }
        }
        // A blank line ended by '\n' gives "", but the end of the stream with nothing read gives
        // null.
        return line.length() == 0 ? null : line.toString();
    }

    /**
     * Reads the rest of the stream; more than maxLength characters are refused with an IOException.
     */
    public static String readStringByOneChar(BufferedReader reader, int maxLength) throws IOException {
        StringBuilder text = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            append(text, (char) c, maxLength);
        }
        return text.toString();
    }

    private static void append(StringBuilder text, char c, int maxLength) throws IOException {
        // Checked before appending, so with maxLength 3 the fourth character throws, and maxLength
        // 0 refuses any character.
        if (text.length() >= maxLength) {
            throw new IOException("input is longer than " + maxLength);
        }
        text.append(c);
    }

    private static int digit(char c) {
        int value = Character.digit(c, 16);
        if (value < 0) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + c);
        }
        return value;
    }
}
