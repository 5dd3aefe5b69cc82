package com.huawei.appgallery.base.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Utils of Hexadecimal encode and decode with no dependencies.
 */
public abstract class HEX {

    /**
     * All lower case of <code>0123456789abcdef</code>.
     */
    private final static char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * All upper case of <code>0123456789ABCDEF</code>.
     */
    private final static char[] DIGITS_UPPER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Decode input string to hex bytes.
     *
     * @param s input string in hex format, with lower or upper letter.
     * @return hex bytes (NotNull), {@code new byte[0]} if s is null or empty, never return null.
     */
    @NonNull
    public static byte[] decodeString(@Nullable String s) {
        // An empty string yields an empty char array, which decodes to an empty byte array.
        return s == null ? new byte[0] : decode(s.toCharArray());
    }

    /**
     * Decode input characters to hex bytes.
     *
     * @param data input characters in hex format, with lower or upper letter.
     * @return hex bytes (NotNull), {@code new byte[0]} if data is null or empty, never return null.
     */
    @NonNull
    public static byte[] decode(@Nullable char[] data) {
        if (data == null) {
            return new byte[0];
        }
        final int len = data.length;
        // Each byte needs two characters; rejecting odd lengths here keeps data[j] after the first
        // j++ inside the array.
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        final byte[] out = new byte[len >> 1];

        // j moves two characters per byte while i moves one.
        for (int i = 0, j = 0; j < len; i++) {
            // Character.digit with radix 16 accepts both letter cases, so "AF" and "af" decode
            // alike.
            int f = Character.digit(data[j], 16);
            if (f == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            j++;
            int l = Character.digit(data[j], 16);
            if (l == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            // High nibble first: 'a','f' gives (10 << 4) | 15 = 175, stored as the byte -81.
            f = f << 4 | l;
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    /**
     * Encode input bytes to HEX string with lower format letter.
     *
     * @param data input bytes to encode (nullable), an empty array is acceptable.
     * @return HEX string (NotNull), {@code ""} if data is null or empty, never return null.
     */
    @NonNull
    public static String encodeString(@Nullable byte[] data) {
        return encodeString(data, false);
    }

    /**
     * Encode input bytes to HEX string.
     *
     * @param data    input bytes to encode (nullable), an empty array is acceptable.
     * @param toUpper if true, return a string encoded in upper case, otherwise encode in lower case.
     * @return HEX string (NotNull), {@code ""} if data is null or empty, never return null.
     */
    @NonNull
    public static String encodeString(@Nullable byte[] data, boolean toUpper) {
        // Empty input gives an empty char array and so "".
        return data == null ? "" : new String(encode(data, toUpper));
    }

    /**
     * Encode input bytes to HEX chars with lower format letter.
     *
     * @param data input bytes to encode (nullable), an empty array is acceptable.
     * @return HEX characters, NotNull, {@code new char[0]} if data is null or empty, never return null.
     */
    @NonNull
    public static char[] encode(@Nullable byte[] data) {
        return encode(data, false);
    }

    /**
     * Encode input bytes to HEX chars.
     *
     * @param data    input bytes to encode (nullable), an empty array is acceptable.
     * @param toUpper if true return upper case for each byte, lower case otherwise.
     * @return HEX characters, NotNull, {@code new char[0]} if data is null or empty, never return null.
     */
    @NonNull
    public static char[] encode(@Nullable byte[] data, boolean toUpper) {
        return encode(data, toUpper ? DIGITS_UPPER : DIGITS_LOWER);
    }

    /**
     * Writes two characters per byte, high nibble first, so the output is twice the input length.
     */
    @NonNull
    private static char[] encode(@Nullable byte[] data, @NonNull char[] toDigits) {
        if (data == null) {
            return new char[0];
        }

        final int l = data.length;
        final char[] out = new char[l << 1];

        for (int i = 0, j = 0; i < l; i++) {
            // The byte is sign-extended to int; masking with 0xF0 before the shift keeps the index
            // in 0..15. For -1: 0xF0 & -1 = 0xF0, and >>> 4 gives 15, so 'f'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }
}
