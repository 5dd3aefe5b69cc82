package com.huawei.fastapp;

/**
 * Algorithms, Comparisons, Predications Utility
 *
 */
public final class NumericUtils {
    /**
     * 浮点数精度阈值
     */
    public static final float EPSILON_F = 0.0000001f;
    /**
     * 双精度浮点数精度阈值
     */
    public static final double EPSILON_D = 0.0000001d;

    /**
     * 判断双精度浮点数a是否大于或等于b
     *
     * @param a 参数a
     * @param b 参数b
     * @return 参数a与b比较结果
     */
    public static boolean greaterThanDouble(double a, double b) {
        // Tolerant greater-or-equal: values within EPSILON_D count as equal, so
        // greaterThanDouble(0.99999995, 1.0) is true. NaN on either side gives false.
        return equalsDouble(a, b) || a > b;
    }

    /**
     * 判断浮点数a是否大于或等于b
     *
     * @param a 参数a
     * @param b 参数b
     * @return 参数a与b比较结果
     */
    public static boolean greaterThanFloat(float a, float b) {
        return equalsFloat(a, b) || a > b;
    }

    /**
     * 比较两个long型数字大小
     *
     * @param a 参数a
     * @param b 参数b
     * @return a, b比较结果
     */
    public static int compareLong(long a, long b) {
        // Compares explicitly instead of returning (int) (a - b), which would overflow or truncate
        // for widely separated longs.
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * 返回a限制在[lbnd, ubnd]范围内的值
     *
     * @param a     参数a
     * @param lbnd  参数lbnd
     * @param ubnd  参数ubnd
     * @return 计算结果
     */
    public static float clampFloat(float a, float lbnd, float ubnd) {
        return Math.max(lbnd, Math.min(a, ubnd));
    }

    /**
     * 辗转相除法，计算最大公约数
     *
     * @param a 参数a
     * @param b 参数b
     * @return a,b的最大公约数
     */
    public static int gcd(int a, int b) {
        int numA = a;
        int numB = b;
        int m = 0;
        do {
            // Euclid's step. For gcd(12, 18) the remainders are 12, 6, 0, so it returns 6. b == 0
            // throws ArithmeticException here, and a negative input can yield a negative result.
            m = numA % numB;
            numA = numB;
            numB = m;
        } while (m != 0);
        return numA;
    }

    /**
     * 返回两个int类型数字中的较大值
     *
     * @param a 参数a
     * @param b 参数b
     * @return a与b相比较的大值
     */
    public static int maxInt(int a, int b) {
        return Math.max(a, b);
    }

    /**
     * 计算最小公倍数
     *
     * @param a 参数a
     * @param b 参数b
     * @return a,b的最小公倍数
     */
    public static int lcm(int a, int b) {
        // Multiplies before dividing, so a * b must fit in an int; lcm(4, 6) = 24 / 2 = 12. A zero
        // second argument throws from gcd.
        return a * b / gcd(a, b);
    }

    /**
     * 求int类型变量数组的最小公倍数，数组为null或长度小于2时返回1
     *
     * @param array int[]
     * @return 返回数组的lcm
     */
    public static int lcmOf(int[] array) {
        int result = 1;
        if (array != null && array.length >= 2) {
            // Results fold left: {4, 6, 10} gives lcm(4, 6) = 12, then lcm(12, 10) = 60. A zero at
            // index 1 or later throws through gcd.
            result = lcm(array[0], array[1]);
            for (int i = 2; i < array.length; ++i) {
                result = lcm(result, array[i]);
            }
        }
        return result;
    }

    /**
     * 返回两个int类型数字中的较小值
     *
     * @param a 参数a
     * @param b 参数b
     * @return a与b相比较的小值
     */
    public static int minInt(int a, int b) {
        return Math.min(a, b);
    }

    /**
     * 判断两个双精度浮点数是否相等
     *
     * @param a 参数a
     * @param b 参数b
     * @return a与b是否相等
     */
    public static boolean equalsDouble(double a, double b) {
        // The tolerance is absolute, so the same 1e-7 window applies at any magnitude, and NaN
        // never compares equal.
        return (Math.abs(a - b) < EPSILON_D);
    }

    /**
     * 判断两个浮点数是否相等
     *
     * @param a 参数a
     * @param b 参数b
     * @return a与b是否相等
     */
    public static boolean equalsFloat(float a, float b) {
        return (Math.abs(a - b) < EPSILON_F);
    }

    /**
     * 判断参数是否为字符串类型的类型数字
     *
     * @param ch 入参
     * @return "0-9"*
     */
    public static boolean isDigitsOnly(String ch) {
        // Empty input is rejected here because [0-9]* alone would match an empty string. matches()
        // requires the whole string to be ASCII digits, so a leading sign fails.
        if (!StringUtils4.isEmpty(ch)) {
            java.util.regex.Pattern p = java.util.regex.Pattern.compile("[0-9]*");
            java.util.regex.Matcher m = p.matcher(ch);
            return m.matches();
        } else {
            return false;
        }
    }

    /**
     * 字符串转换成Boolean
     *
     * @param ch           带转换值
     * @param defaultValue 转换失败时的默认值
     * @return boolean类型的结果
     */
    public static Boolean parseBoolean(String ch, Boolean defaultValue) {
        try {
            return Boolean.parseBoolean(ch);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 数字转换为byte
     *
     * @param ch           入参
     * @param defaultValue 转换失败时的默认值
     * @return byte类型的结果
     */
    public static byte parseByte(String ch, byte defaultValue) {
        try {
            return Byte.parseByte(ch);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 双精度数字转换
     *
     * @param ch           入参
     * @param defaultValue 转换失败时的默认值
     * @return double类型结果
     */
    public static double parseDouble(String ch, double defaultValue) {
        try {
            // Catching Exception covers both NumberFormatException and the NullPointerException
            // that Double.parseDouble throws for null.
            return Double.parseDouble(ch);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 浮点数字转换
     *
     * @param ch           入参
     * @param defaultValue 转换失败时的默认值
     * @return float类型结果
     */
    public static float parseFloat(String ch, Float defaultValue) {
        try {
            return Float.parseFloat(ch);
        } catch (Exception ex) {
            // defaultValue is unboxed here, so it must be non-null whenever parsing fails.
            return (defaultValue);
        }
    }

    /**
     * 将Integer解箱成int类型
     *
     * @param ch           入参
     * @param defaultValue 入参为null时的默认值
     * @return int类型结果
     */
    public static int unboxInt(Integer ch, int defaultValue) {
        if (ch == null) {
            return defaultValue;
        } else {
            return ch.intValue();
        }
    }

    /**
     * 整型字符转换
     *
     * @param ch           入参
     * @param defaultValue 转换失败时的默认值
     * @return int类型结果
     */
    public static int parseInt(String ch, int defaultValue) {
        try {
            return Integer.parseInt(ch);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 整型进制转换
     *
     * @param ch           入参
     * @param radix        radix of the number
     * @param defaultValue 转换失败时的默认值
     * @return int类型结果
     */
    public static int parseIntRadix(String ch, int radix, int defaultValue) {
        try {
            // A radix outside Character.MIN_RADIX..MAX_RADIX also makes parseInt throw, which
            // yields defaultValue.
            return Integer.parseInt(ch, radix);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 长整型进制转换
     *
     * @param ch           入参
     * @param radix        radix of the number
     * @param defaultValue 转换失败时的默认值
     * @return long类型结果
     */
    public static long parseLongRadix(String ch, int radix, long defaultValue) {
        try {
            return Long.parseLong(ch, radix);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 长整型字符转换
     *
     * @param ch           入参
     * @param defaultValue 转换失败时的默认值
     * @return long类型结果
     */
    public static long parseLong(String ch, long defaultValue) {
        try {
            return Long.parseLong(ch);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 短整型字符转换
     *
     * @param ch           入参
     * @param defaultValue 转换失败时的默认值
     * @return short类型结果
     */
    public static short parseShort(String ch, short defaultValue) {
        try {
            return Short.parseShort(ch);
        } catch (Exception ex) {
            return (defaultValue);
        }
    }

    /**
     * 按字符异或，两个字符串需要相同的字符长度
     *
     * @param key 参数key
     * @param msg 参数msg
     * @return 异或得到的byte序列，参数为空或长度不同时返回空数组
     */
    public static byte[] xorBytes(String key, String msg) {
        if (StringUtils4.isNullOrEmpty(key) || StringUtils4.isNullOrEmpty(msg) || key.length() != msg.length()) {
            return new byte[0];
        }
        char[] keyChars = key.toCharArray();
        char[] msgChars = msg.toCharArray();

        byte[] decryptedBytes = new byte[keyChars.length];

        for (int i = 0, len = key.length(); i < len; ++i) {
            // XOR works on full 16-bit chars, and the cast keeps only the low 8 bits; 'A' ^ 'a' =
            // 0x41 ^ 0x61 = 0x20.
            decryptedBytes[i] = (byte) (keyChars[i] ^ msgChars[i]);
        }
        return decryptedBytes;
    }
}
