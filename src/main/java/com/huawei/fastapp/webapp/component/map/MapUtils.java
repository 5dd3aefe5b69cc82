/*
 * Static helpers for map attribute values. One rounds up to a power of two. Another parses a
 * CSS-style padding string into left, top, right, bottom order. Others parse numbers after
 * normalizing them to a px suffix for the framework's Attributes parser. parsePadding relies on
 * parseIntArray and parseInt, which relies on appendPx, and missing or empty values fall back to
 * DEFAULT_VALUE.
 */
package com.huawei.fastapp.webapp.component.map;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.quickapp.framework.dom.flex.Attributes;

public class MapUtils {
    private static final int DEFAULT_VALUE = 0;

    /**
     * 获取2的幂
     *
     * @param n 任何数据
     * @return 2的幂
     */
    public static int nextPowerOfTwo(int n) {
        // Worked value: 5 (binary 101) is spread to 7 (binary 111) by the shifts and incremented
        // to 8. 0 is not a power of two here and becomes 1.
        if (isPowerOfTwo(n)) {
            return n;
        }
        n |= n >>> 1;
        n |= n >>> 2;
        n |= n >>> 4;
        n |= n >>> 8;
        n |= n >>> 16;
        n++;
        if (n < 0) {
            n |= n >>> 1;
        }
        return n;
    }

    /**
     * 解析padding
     *
     * @param padding 一个值 ：这个值是四个边的padding，两个值：前者是上下的padding，后者是左右的padding，三个值。。。。。：分别是：上，左右，下
     * @return 依次是左，上，右，下的值
     */
    public static int[] parsePadding(String padding) {
        if (TextUtils.isEmpty(padding)) {
            return new int[]{DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE};
        }
        int[] padArray = {DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE};
        // The split is on single spaces, so "10  20" with two spaces gives three entries, the
        // middle one empty and parsed as 0.
        String[] paddingArray = padding.split(" ");
        int[] paddingInt = parseIntArray(paddingArray);
        if (paddingInt.length == 0) {
            return padArray;
        }
        // Input follows top, right, bottom, left; output is left, top, right, bottom. With three
        // values, "10 20 30" means top 10, left and right 20 and bottom 30, giving [20, 10, 20,
        // 30].
        if (paddingInt.length == 4) {
            // 左上右下
            padArray[0] = paddingInt[3];
            padArray[1] = paddingInt[0];
            padArray[2] = paddingInt[1];
            padArray[3] = paddingInt[2];
        } else if (paddingInt.length == 3) {
            // 左右
            padArray[0] = paddingInt[1];
            padArray[1] = paddingInt[0];
            padArray[2] = paddingInt[1];
            padArray[3] = paddingInt[2];

        } else if (paddingInt.length == 2) {
            // 上下
            padArray[0] = paddingInt[1];
            padArray[1] = paddingInt[0];
            padArray[2] = paddingInt[1];
            padArray[3] = paddingInt[0];

        } else if (paddingInt.length == 1) {
            for (int index = 0; index < padArray.length; index++) {
                padArray[index] = paddingInt[0];
            }
        } else {
            // 此处不做处理
            FastAppLog.debug("BaiduMapUtils", "Unknown parse number");
        }
        return padArray;
    }

    private static int[] parseIntArray(String[] values) {
        // Zero entries, or more than four, yield an empty array, which parsePadding turns into all
        // zeros.
        if (values == null || values.length <= 0 || values.length >= 5) {
            return new int[0];
        }
        int[] strings = new int[values.length];
        for (int index = 0; index < values.length; index++) {
            strings[index] = MapUtils.parseInt(values[index], DEFAULT_VALUE);
        }
        return strings;
    }

    /**
     * 把String解析成float ，默认为Float
     *
     * @param param        String
     * @param defaultValue 默认值
     * @return float
     */
    public static float parseFloat(String param, float defaultValue) {
        if (TextUtils.isEmpty(param)) {
            return defaultValue;
        }
        return Attributes.getFloat(null, appendPx(param), defaultValue);
    }

    /**
     * 把String解析成int
     *
     * @param param        String
     * @param defaultValue 默认值
     * @return int
     */
    public static int parseInt(String param, int defaultValue) {
        if (TextUtils.isEmpty(param)) {
            return defaultValue;
        }
        return Attributes.getInt(null, appendPx(param), defaultValue);
    }

    /**
     * Trims the value, strips a trailing px in any case, then appends px, so 12PX, 12px and 12 all
     * become 12px. Values of two characters or fewer are not stripped.
     */
    private static String appendPx(String value) {
        String valueMid = value.trim();
        int len = valueMid.length();
        if (len > 2) {
            String strPx = valueMid.substring(len - 2, len);
            if (strPx.equalsIgnoreCase("px")) {
                valueMid = valueMid.substring(0, len - 2);
            }
        }
        return valueMid + "px";
    }

    /**
     * 判断是否是2的幂
     *
     * @param n int
     * @return boolean
     */
    public static boolean isPowerOfTwo(int n) {
        return (n != 0) && (n & (n - 1)) == 0;
    }
}
