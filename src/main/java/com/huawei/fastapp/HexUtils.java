/*
 * Static helpers for hex encoding and decoding, plus small null-tolerant length, boolean-to-text
 * and min/max helpers. Encoding always emits uppercase digits through intToHexChar, while decoding
 * accepts either case through hexCharToInt.
 */
package com.huawei.fastapp;

/**
 * Hex utility class
 *
 */
public final class HexUtils {
    public static String toBooleanString(long b) {
        return booleanToString(b != 0);
    }

    public static String booleanToString(boolean b) {
        return (b ? "true" : "false");
    }

    /**
     * Convert a byte to hex
     */
    public static char[] byteToHexChars(byte b) {
        // Masking after the shift drops sign extension, so byte -1 (0xFF) gives 'F','F' rather
        // than a negative nibble.
        return new char[]{intToHexChar((b >> 4) & 0xf), intToHexChar(b & 0xf)};
    }

    /**
     * Convert a byte array to hex
     */
    public static String bytesToHex(byte[] bs) {
        StringBuilder result = new StringBuilder(bs.length * 2);
        for (int i = 0; i < bs.length; i++) {
            result.append(intToHexChar((bs[i] >> 4) & 0xf));
            result.append(intToHexChar(bs[i] & 0xf));
        }
        return result.toString();
    }

    public static boolean isNullOrEmpty(String string) {
        return (string == null || string.length() == 0);
    }

    /**
     * There is no bounds check: offset plus expect.length must not exceed byteArray.length, or the
     * loop throws ArrayIndexOutOfBoundsException; an empty expect always matches.
     */
    public static boolean regionMatches(byte[] byteArray, int offset, byte[] expect) {
        for (int i = 0; i < expect.length; i++) {
            if (byteArray[offset + i] != expect[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 for any character outside 0-9, A-F and a-f.
     */
    public static int hexCharToInt(char ch) {
        if (ch >= '0' && ch <= '9') return (int) (ch - '0');
        else if (ch >= 'A' && ch <= 'F') return (int) (ch - 'A' + 10);
        else if (ch >= 'a' && ch <= 'f') return (int) (ch - 'a' + 10);
        else return -1;
    }

    public static byte hexCharsToByte(char highChar, char lowChar) {
        return (byte) ((hexCharToInt(highChar) << 4) + hexCharToInt(lowChar));
    }

    /**
     * Convert a hex string to bytes
     */
    public static byte[] hexToBytes(String hexString) {
        // Each pair of characters fills one byte, high nibble first, so "1aF0" gives {0x1A, (byte)
        // 0xF0}.
        byte[] result = new byte[(hexString.length() + 1) / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            result[i >> 1] = hexCharsToByte(hexString.charAt(i), hexString.charAt(i + 1));
        }
        return result;
    }

    public static int parseHexInt(String input, int startIndex, int endIndex) {
        int res = 0;
        for (int i = startIndex; i < endIndex; ++i) {
            // Builds the value big-endian at four bits per character; for example, "7f" over 0..2
            // gives 0x7F = 127.
            res = (res << 4) | hexCharToInt(input.charAt(i));
        }
        return res;
    }

    public static char intToHexChar(int value) {
        int v = (value & 0xf);
        // Only the low four bits count, so 10 to 15 map to 'A' to 'F' and 26 also maps to 'A'.
        if (v < 10) return (char) ((int) '0' + v);
        else return (char) ((int) 'A' + v - 10);
    }

    /**
     * Convert an integer to hex string
     */
    public static String intToHex(int value, int byteNum) {
        byte[] bytes = new byte[byteNum];
        for (int k = 0; k < byteNum; k++) {
            // Byte k takes bits from the top down, so value 0x1234 with byteNum 2 gives "1234",
            // and with byteNum 1 it keeps only the low byte, "34".
            bytes[k] = (byte) ((value >> ((byteNum - k - 1) << 3)) & 0xff);
        }
        return bytesToHex(bytes);
    }

    public static byte maxByte(byte b1, byte b2) {
        return (byte) (b1 > b2 ? b1 : b2);
    }

    public static int maxInt(int a, int b) {
        return (a > b ? a : b);
    }

    public static long maxLong(long a, long b) {
        return (a > b ? a : b);
    }

    public static short maxShort(short a, short b) {
        return (short) (a > b ? a : b);
    }

    public static int bitLength(int sign) {
        // Any negative value counts as 32 bits; otherwise bits are counted up to the highest set
        // one, so 5 (binary 101) gives 3 and 0 gives 0.
        if (sign < 0) return 32;
        int bitLength = 0;
        while (sign != 0) {
            sign >>= 1;
            bitLength += 1;
        }
        return bitLength;
    }

    public static byte minByte(byte b1, byte b2) {
        return (byte) (b1 < b2 ? b1 : b2);
    }

    public static int minInt(int a, int b) {
        return (a < b ? a : b);
    }

    public static long minLong(long a, long b) {
        return (a < b ? a : b);
    }

    public static short minShort(short a, short b) {
        return (short) (a < b ? a : b);
    }

    public static int stringLength(String s) {
        return s == null ? 0 : s.length();
    }

    public static int byteArrayLength(byte[] ba) {
        return ba == null ? 0 : ba.length;
    }
}
