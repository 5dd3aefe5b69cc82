package com.huawei.qgbase.log.util;

public final class LogUtil
{
    private LogUtil()
    {
    }
    
    /**
     * boolString
     * @param b b
     * @return String
     */
    public static String boolString(final boolean b)
    {
        return b ? "true" : "false";
    }
    
    /**
     * @param b b
     * @return String
     */
    public static String boolString(final long b)
    {
        return boolString(b != 0);
    }
    
    /**
     * byte2hexstr
     * @param b b
     * @return char[]
     */
    public static char[] byte2hexstr(final byte b)
    {
        // Masking after the shift removes sign extension. Example: (byte) 0xAB gives 'A', 'B'.
        return new char[] { int2hexchar((b >> 4) & 0x0f), int2hexchar(b & 0x0f) };
    }
    
    /**
     * bytes2hexstr
     * @param bytes bytes
     * @return String
     */
    public static String bytes2hexstr(final byte[] bytes)
    {
        // Output is uppercase with two chars per byte. An empty array gives an empty string.
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            sb.append(int2hexchar((bytes[i] >> 4) & 0x0f));
            sb.append(int2hexchar(bytes[i] & 0x0f));
        }
        return sb.toString();
    }
    
    /**
     * empty
     * @param s s
     * @return boolean
     */
    public static boolean empty(final String s)
    {
        return s == null || s.length() == 0;
    }
    
    /**
     * @param a a
     * @param b b
     * @param s s
     * @return boolean
     */
    public static boolean equalFromPos(final byte[] a, final int b, final byte[] s)
    {
        // The caller must ensure b + s.length <= a.length, otherwise indexing throws.
        for (int i = 0; i < s.length; i++)
        {
            if (a[b + i] != s[i])
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * hexchar2int
     * @param ch ch
     * @return int
     */
    public static int hexchar2int(final char ch)
    {
        if (ch >= '0' && ch <= '9')
        {
            return ch - 48; // 48 = '0'
        }
        else if (ch >= 'A' && ch <= 'F')
        {
            return ch - 55; // 55 = 'A' - 10
        }
        else if (ch >= 'a' && ch <= 'f')
        {
            return ch - 87; // 87 = 'a' - 10
        }
        else
        {
            // Non-hex chars give -1, and the callers below combine that value without checking it.
            return -1;
        }
    }
    
    /**
     * hexstr2byte
     * @param ch1 ch1
     * @param ch2 ch2
     * @return byte
     */
    public static byte hexstr2byte(final char ch1, final char ch2)
    {
        return (byte) ((hexchar2int(ch1) << 4) + hexchar2int(ch2));
    }
    
    /**
     * hexstr2bytes
     * @param s s
     * @return byte[]
     */
    public static byte[] hexstr2bytes(final String s)
    {
        final byte[] bytes = new byte[(s.length() + 1) / 2];
        // The input must have even length. For odd length, charAt(i + 1) on the last pair throws.
        for (int i = 0; i < s.length(); i += 2)
        {
            bytes[i >> 1] = hexstr2byte(s.charAt(i), s.charAt(i + 1)); // i >> 1 = i / 2
        }
        return bytes;
    }
    
    /**
     * hexstr2int
     * @param s s
     * @param l l
     * @param u u
     * @return int
     */
    public static int hexstr2int(final String s, final int l, final int u)
    {
        int ret = 0;
        // Reads the half-open range [l, u) at 4 bits per char. More than 8 chars shift the
        // earliest ones out of the int.
        for (int i = l; i < u; i++)
        {
            ret = (ret << 4) | hexchar2int(s.charAt(i));
        }
        return ret;
    }
    
    /**
     * int2hexchar
     * @param i i
     * @return char
     */
    public static char int2hexchar(final int i)
    {
        final int t = i & 0x0f;
        // 55 = 'A' - 10, so digits 10 to 15 map to uppercase 'A' to 'F'.
        return (char) (t < 10 ? t + '0' : t + 55);
    }
    
    /**
     * int2hexstr
     * @param a a
     * @param b b
     * @return String
     */
    public static String int2hexstr(final int a, final int b)
    {
        final byte[] v = new byte[b];
        for (int i = 0; i < b; i++)
        {
            // Writes big-endian bytes, keeping the low b bytes. Example: a = 0x1234 with b = 2
            // gives "1234", and with b = 1 gives "34".
            v[i] = (byte) ((a >> (8 * (b - i - 1))) & 0xff);
        }
        return bytes2hexstr(v);
    }
    
    /**
     * max
     * @param x x
     * @param y y
     * @return byte
     */
    public static byte max(final byte x, final byte y)
    {
        return x > y ? x : y;
    }
    
    /**
     * maxBits
     * @param i i
     * @return int
     */
    public static int maxBits(final int i)
    {
        // Negative values count as 32 bits. Otherwise this returns the position of the highest set
        // bit, for example 5 gives 3 and 0 gives 0.
        if (i < 0)
        {
            return 32;
        }
        int bits = 0;
        for (int j = i; j != 0; j >>= 1)
        {
            bits++;
        }
        return bits;
    }
    
    /**
     * min
     * @param x x
     * @param y y
     * @return byte
     */
    public static byte min(final byte x, final byte y)
    {
        return x < y ? x : y;
    }
    
    /**
     * size
     * @param s s
     * @return int
     */
    public static int size(final String s)
    {
        return s == null ? 0 : s.length();
    }
    
    /**
     * max
     * @param x x
     * @param y y
     * @return int
     */
    public static int max(final int x, final int y)
    {
        return x > y ? x : y;
    }
    
    /**
     * min
     * @param x x
     * @param y y
     * @return int
     */
    public static int min(final int x, final int y)
    {
        return x < y ? x : y;
    }
    
    /**
     * size
     * @param bs bs
     * @return int
     */
    public static int size(final byte[] bs)
    {
        return bs == null ? 0 : bs.length;
    }
    
    /**
     * max
     * @param x x
     * @param y y
     * @return long
     */
    public static long max(final long x, final long y)
    {
        return x > y ? x : y;
    }
    
    /**
     * min
     * @param x x
     * @param y y
     * @return long
     */
    public static long min(final long x, final long y)
    {
        return x < y ? x : y;
    }
    
    /**
     * max
     * @param x x
     * @param y y
     * @return short
     */
    public static short max(final short x, final short y)
    {
        return x > y ? x : y;
    }
    
    /**
     * min
     * @param x x
     * @param y y
     * @return short
     */
    public static short min(final short x, final short y)
    {
        return x < y ? x : y;
    }
}
