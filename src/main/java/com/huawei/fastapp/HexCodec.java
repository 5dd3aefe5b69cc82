/*
 * Converts between bytes and hexadecimal text, two digits per byte with the high nibble first.
 * Encoding uses a lower-case or upper-case digit table. Decoding rejects odd lengths and non-hex
 * characters with CodecException.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.CodecException;

public final class HexCodec {
    public static final char[] HEX_DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final char[] EMPTY_CHARS = {};
    public static final char[] HEX_DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static byte[] decodeHex(char[] chars) throws CodecException {
        int length = chars.length;
        // Odd lengths are rejected up front, which also keeps chars[nextIndex] in range inside the
        // loop.
        if ((length & 1) != 0) {
            throw new CodecException("Odd number of characters.");
        }
        byte[] bytes = new byte[length >> 1];
        int index = 0;
        int outIndex = 0;
        while (index < length) {
            // Character.digit accepts either case, so "aB" decodes to 171.
            int digit = Character.digit(chars[index], 16);
            if (digit == -1) {
                throw new CodecException("Illegal hexadecimal character at index " + index);
            }
            int nextIndex = index + 1;
            int digit2 = Character.digit(chars[nextIndex], 16);
            if (digit2 == -1) {
                throw new CodecException("Illegal hexadecimal character at index " + nextIndex);
            }
            index = nextIndex + 1;
            // For the characters '4' and 'f', the digits are 4 and 15, giving (4 << 4) | 15 = 79.
            bytes[outIndex] = (byte) ((digit2 | (digit << 4)) & 255);
            outIndex++;
        }
        return bytes;
    }

    public static byte[] decodeHexString(String hex) throws CodecException {
        return decodeHex(hex.toCharArray());
    }

    public static char[] encodeToChars(byte[] bytes, boolean alternate) {
        // true selects upper-case digits and false selects lower-case digits.
        return encodeWithDigits(bytes, alternate ? HEX_DIGITS_UPPER : HEX_DIGITS_LOWER);
    }

    public static char[] encodeWithDigits(byte[] bytes, char[] digits) {
        int length = bytes.length;
        char[] out = new char[length << 1];
        int outIndex = 0;
        for (int index = 0; index < length; index++) {
            int next = outIndex + 1;
            // Masking before the shift avoids sign extension. Byte -1 gives high 15 and low 15,
            // written as "ff".
            int high = (bytes[index] & 240) >>> 4;
            out[outIndex] = digits[high];
            outIndex = next + 1;
            int low = bytes[index] & 15;
            out[next] = digits[low];
        }
        return out;
    }

    public static String toHexString(byte[] bytes) {
        // Produces lower-case digits only.
        return toHexStringWithCase(bytes, false);
    }

    public static String toHexStringWithCase(byte[] bytes, boolean alternate) {
        return new String(encodeToChars(bytes, alternate));
    }
}
