/*
 * Parses a run of hexadecimal or decimal digits inside a string range. It returns the value
 * together with the index where parsing stopped, so callers can continue scanning from there. Both
 * parsers stop at the first non-digit character. They return null for an empty range, for no
 * digits, or on overflow.
 */
package com.huawei.fastapp;

/**
 * 包装解析得到的数值和解析结束位置的类.
 *
 */
public class ParsedNumber {
    public long value;

    public int endIndex;

    public ParsedNumber(long value, int endIndex) {
        this.value = value;
        this.endIndex = endIndex;
    }

    /**
     * 解析十六进制字符串
     *
     * @param text  解析
     * @param start 开始
     * @param end   结束
     * @return {@code ParsedNumber}包含整数值和结束索引<br>
     * {@code null} 范围为空、没有有效数字或者解析的数字超出无符号32位范围.
     */
    public static ParsedNumber parseHex(String text, int start, int end) {
        // end is exclusive, so an empty range returns null.
        if (start >= end) {
            return null;
        }
        long result = 0;
        int index = start;
        while (index < end) {
            char ch = text.charAt(index);
            if (ch >= '0' && ch <= '9') {
                result = result * 16 + (ch - '0');
            } else if (ch >= 'A' && ch <= 'F') {
                result = result * 16 + (ch - 'A') + 10;
            } else if (ch >= 'a' && ch <= 'f') {
                result = result * 16 + (ch - 'a') + 10;
            } else {
                break;
            }

            // Checked after every digit, so the value never exceeds unsigned 32 bits: "FFFFFFFF"
            // gives 4294967295, while a ninth significant digit returns null.
            if (result > 0xffffffffL) {
                return null;
            }
            index++;
        }

        if (index == start) {
            return null;
        }

        // For example, "1aZ" over 0 to 3 gives 26 with endIndex 2, pointing at the Z.
        return new ParsedNumber(result, index);
    }

    /**
     * 解析十进制字符串
     * <p>
     * 遇到非数字字符时停止解析.
     *
     * @param text 字符串
     * @param start 开始
     * @param end 结束
     * @param isSigned 是否判断字符串带有一个正负号开头
     * @return {@code ParsedNumber} 包含解析到的整数<br>
     * {@code null} 范围为空、没有有效数字或者超出int范围
     */
    public static ParsedNumber parseDecimal(String text, int start, int end, boolean isSigned) {
        if (start >= end) {
            return null;
        }

        boolean isNegative = false;
        if (isSigned) {
            char ch = text.charAt(start);
            if (ch == '-') {
                // Consuming the sign advances start, so a lone "-" or "+" leaves index equal to
                // start and returns null.
                start++;
                isNegative = true;
            } else if (ch == '+') {
                start++;
            }
        }

        long result = 0;
        int index = start;
        while (index < end) {
            char ch = text.charAt(index);
            if (ch < '0' || ch > '9') {
                break;
            }

            if (isNegative) {
                // Negative numbers accumulate downward so that -2147483648 fits, even though its
                // positive magnitude would not.
                result = result * 10 - (ch - '0');
                if (result < Integer.MIN_VALUE) {
                    return null;
                }
            } else {
                result = result * 10 + (ch - '0');
                if (result > Integer.MAX_VALUE) {
                    return null;
                }
            }
            index++;
        }

        if (index == start) {
            return null;
        }

        return new ParsedNumber(result, index);
    }

    /**
     * Return解析结束位置的索引.
     *
     * @return 索引
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Return解析后的值
     *
     * @return 解析后的整数值
     */
    public int getValue() {
        // Truncates to int, so a hex result above Integer.MAX_VALUE reads as negative; for
        // example, 0xFFFFFFFF becomes -1.
        return (int) value;
    }
}
