package com.huawei.fastapp;

/**
 * 字符串拼接工具类
 *
 */
public final class StringAppendUtil {
    /**
     * 字符串拼接
     *
     * @param builder StringBuilder类型参数，此处用来优化字符串拼接性能
     * @param str1 第一个字符串内容
     * @param str2 第二个字符串内容
     * @return 返回拼接结果
     */
    public static String concat(StringBuilder builder, String str1, String str2) {
        // The builder is not cleared, so earlier content stays in front, e.g. builder "a" with
        // "x", "y" gives "axy".
        builder.append(str1);
        builder.append(str2);
        return builder.toString();
    }
}
