/*
 * Converts byte arrays to hexadecimal text, two characters per byte with the high four bits first.
 * The case of the letters comes from one of two digit tables. encodeHex and encodeHexString read
 * data.length directly, while encode and encodeString return an empty result for null.
 */
package com.huawei.qgbase.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * for Hex
 */
public class Hex {
    private static final char[] DIGITS_LOWER = new char[]
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] DIGITS_UPPER = new char[]
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private Hex() {
    }

    public static char[] encodeHex(byte[] data) {
        return encodeHex(data, false);
    }

    public static char[] encodeHex(byte[] data, boolean toUpperCase) {
        return encodeHex(data, toUpperCase ? DIGITS_UPPER : DIGITS_LOWER);
    }

    private static char[] encodeHex(byte[] data, char[] toDigits) {
        int dataLength = data.length;
        // The output holds two characters per byte, and shifting left by one doubles the length.
        char[] out = new char[dataLength << 1];
        int index = 0;
        int outIndex = 0;
        while (index < dataLength) {
            // Reserves the slot for the low digit; outIndex then moves past both slots.
            int lowOutIndex = outIndex + 1;
            // The mask 240 keeps the high four bits before the unsigned shift, so sign extension
            // is dropped: the byte stored as -85 yields a here and b below.
            out[outIndex] = toDigits[(240 & data[index]) >>> 4];
            outIndex = lowOutIndex + 1;
            out[lowOutIndex] = toDigits[data[index] & 15];
            index++;
        }
        return out;
    }

    public static String encodeHexString(byte[] data, boolean toUpperCase) {
        return new String(encodeHex(data, toUpperCase));
    }

    @NonNull
    public static char[] encode(@Nullable byte[] data, boolean toUpperCase) {
        return encode(data, toUpperCase ? DIGITS_UPPER : DIGITS_LOWER);
    }

    @NonNull
    private static char[] encode(@Nullable byte[] data, @NonNull char[] digits) {
        if (data == null) {
            return new char[0];
        }
        int dataLength = data.length;
        char[] output = new char[dataLength << 1];
        int outIndex = 0;
        for (int i = 0; i < dataLength; i++) {
            // Same split into high and low four bits as encodeHex, written into consecutive slots
            // by the post-increments.
            output[outIndex++] = digits[(data[i] & 0XF0) >>> 4];
            output[outIndex++] = digits[(data[i] & 0X0F)];
        }
        return output;
    }

    @NonNull
    public static String encodeString(@Nullable byte[] data) {
        return encodeString(data, false);
    }

    @NonNull
    public static String encodeString(@Nullable byte[] data, boolean toUpperCase) {
        // Null gives an empty string, and the single-argument overload uses lowercase digits.
        return data == null ? "" : new String(encode(data, toUpperCase));
    }
}
