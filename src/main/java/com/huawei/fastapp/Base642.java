/*
 * Converts between bytes and Base64 text using the standard alphabet with '=' padding. The static
 * block gives each alphabet character its 6-bit value and marks every other byte value with -1,
 * which decode skips. encodeWithLength always emits complete, padded groups of four characters.
 */
package com.huawei.fastapp;

public class Base642 {

    public static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Indexed by character code; entries left at 0xFF read back as -1, so '=', whitespace and
     * other symbols are ignored by decode.
     */
    public static byte[] DECODE_TABLE = new byte[256];

    static {
        for (int i = 0; i < 256; ++i) {
            DECODE_TABLE[i] = (byte) 0xFF;
        }
        for (int i = 'A'; i <= 'Z'; ++i) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; ++i) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; ++i) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;
    }

    public static byte[] decode(String s) {
        int length = s.length();
        for (int i = 0; i < s.length(); ++i) {
            if ((s.charAt(i) > 255) || (DECODE_TABLE[s.charAt(i)] < 0)) {
                length--;
            }
        }
        // Only valid characters count: each full group of 4 gives 3 bytes, a leftover 3 gives 2
        // and a leftover 2 gives 1, so 7 valid characters give 3 + 2 = 5 bytes.
        int outLen = (length / 4) * 3 + (length % 4 == 3 ? 2 : 0) + (length % 4 == 2 ? 1 : 0);
        byte[] out = new byte[outLen];

        int shift = 0;
        int accum = 0;
        int index = 0;

        for (int ix = 0; ix < s.length(); ++ix) {
            int value = (s.charAt(ix) > 255) ? -1 : DECODE_TABLE[s.charAt(ix)];
            if (value >= 0) {
                // Only the low bits of accum are ever read, so bits pushed past the top of the int
                // do no harm.
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8) {
                    shift -= 8;
                    out[index++] = (byte) ((accum >> shift) & 0xff);
                }
            }
        }

        // If the decoded count differs from the precomputed size, an empty array is returned
        // instead of a partial result.
        if (index != out.length) {
            return new byte[0];
        }
        return out;
    }

    public static String encode(byte[] data) {
        return encodeWithLength(data, data.length);
    }

    public static String encodeWithLength(byte[] data, int byteLength) {
        // Every started group of three bytes becomes four characters, so 1 byte gives 4 and 4
        // bytes give 8; bytes past byteLength are never read.
        int outputLen = ((byteLength + 2) / 3) * 4;
        char[] out = new char[outputLen];
        int index = 0;
        int oIndex = 0;
        while (index < byteLength) {
            int accum = ((data[index] & 0xff) << 8);
            boolean b1 = false;
            boolean b2 = false;
            if (index + 1 < byteLength) {
                accum = accum | (data[index + 1] & 0xff);
                b1 = true;
            }
            accum = accum << 8;
            if (index + 2 < byteLength) {
                accum = accum | (data[index + 2] & 0xff);
                b2 = true;
            }
            // ALPHABET[64] is '=', so a final group holding one byte ends in two '=' and one
            // holding two bytes ends in one.
            out[oIndex + 3] = ALPHABET[b2 ? accum & 63 : 64];
            accum = accum >> 6;
            out[oIndex + 2] = ALPHABET[b1 ? accum & 63 : 64];
            accum = accum >> 6;
            out[oIndex + 1] = ALPHABET[accum & 63];
            accum = accum >> 6;
            out[oIndex + 0] = ALPHABET[accum & 63];
            index += 3;
            oIndex += 4;
        }
        return new String(out);
    }

}
