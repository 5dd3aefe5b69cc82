/*
 * Converts between bytes and standard Base64 text, with '=' as padding. A table built once in the
 * static block maps each character code 0 to 255 to its 6-bit value, or to -1 if it has none.
 * decode uses that table both to count the usable characters and to unpack them. encode packs
 * every three input bytes into four alphabet characters.
 */
package com.huawei.android.hms.agent.game.checksignutil;

public class Base64Util
{

    /**
     * The 65th entry, '=', is used only by encode for padding; decode treats it as invalid because
     * its code stays -1.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();

    private static byte[] codes = new byte[256];

    static
    {
        for (int i = 0; i < 256; i++)
        {
            codes[i] = -1;
        }

        // The three ranges map 'A'..'Z' to 0..25, 'a'..'z' to 26..51 (97-71=26) and '0'..'9' to
        // 52..61 (48+4=52).
        for (int i = 65; i <= 90; i++)
        {
            codes[i] = (byte) (i - 65);
        }
        for (int i = 97; i <= 122; i++)
        {
            codes[i] = (byte) (i - 71);
        }
        for (int i = 48; i <= 57; i++)
        {
            codes[i] = (byte) (i + 4);
        }

        codes[43] = 62;
        codes[47] = 63;
    }

    public static byte[] decode(String s)
    {
        // characters outside the alphabet (including padding) are skipped
        int count = s.length();
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) > 255 || codes[s.charAt(i)] < 0)
            {
                --count;
            }
        }
        // The output length comes from the valid-character count. Each full group of four gives 3
        // bytes, a leftover of 3 gives 2 and a leftover of 2 gives 1, so "QUI" yields 2 bytes. A
        // leftover of 1 adds no byte.
        int shift = count % 4;

        int outlen = count / 4 * 3;
        if (shift == 3)
        {
            outlen += 2;
        }
        if (shift == 2)
        {
            outlen++;
        }

        byte[] out = new byte[outlen];

        int node = 0;
        int l = 0;
        int temp = 0;
        // l counts the pending bits. Once 8 or more are pending, the top 8 are written out. temp
        // keeps growing, but only its low bits are read.
        for (int i = 0; i < s.length(); i++)
        {
            byte code;
            if (s.charAt(i) > 255)
            {
                code = -1;
            }
            else
            {
                code = codes[s.charAt(i)];
            }
            if (code >= 0)
            {
                temp <<= 6;
                l += 6;
                temp |= code;
                if (l >= 8)
                {
                    l -= 8;
                    out[node++] = (byte) ((temp >> l) & 0xFF);
                }
            }
        }

        // If the written count differs from the precomputed length, the result is an empty array
        // rather than a partial one.
        if (node != outlen)
        {
            return new byte[0];
        }

        return out;
    }

    public static String encode(byte[] bp)
    {
        return encode(bp, bp.length);
    }

    public static String encode(byte[] bp, int l)
    {
        // The buffer holds four characters for each started group of three bytes, so l=4 gives 8
        // characters. l must not exceed bp.length.
        char[] buf = new char[((l + 2) / 3) * 4];

        int n = 0;
        int j = 0;
        while (n < l)
        {
            boolean bytes1 = false;
            boolean bytes2 = false;

            // k gathers up to 24 bits, and missing trailing bytes stay zero. The flags decide
            // whether the last two slots get a real character or padding.
            int k = bp[n] & 0xff;
            k <<= 8;
            if (n + 1 < l)
            {
                k |= bp[n + 1] & 0xff;
                bytes1 = true;
            }
            k <<= 8;
            if (n + 2 < l)
            {
                k |= bp[n + 2] & 0xff;
                bytes2 = true;
            }

            // index 64 is the '=' padding character
            buf[(j + 3)] = alphabet[(bytes2 ? k & 0x3f : 64)];
            k >>= 6;
            buf[(j + 2)] = alphabet[(bytes1 ? k & 0x3f : 64)];
            k >>= 6;
            buf[(j + 1)] = alphabet[(k & 0x3f)];
            k >>= 6;
            buf[j] = alphabet[(k & 0x3f)];
            n += 3;
            j += 4;
        }

        return new String(buf);
    }

}
