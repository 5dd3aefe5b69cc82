package com.huawei.fastapp;

public class DelimiterUtils {

    /** 替换后的分隔符 */
    public static final String REPLACEMENT_DELIMITER = "#$#";

    /**
     * 将字符串中的"," 和 ";" 两种分隔符统一替换为 #$#
     * @param url 需要转换的字符串
     * @return 转换后的字符串，输入为 null 时返回空串
     */
    public static String normalizeDelimiters(String url) {
        if (url == null) {
            return "";
        }
        // Example: "a,b;c" becomes "a#$#b#$#c". An existing "#$#" stays as it is.
        return url.replace(",", REPLACEMENT_DELIMITER)
                .replace(";", REPLACEMENT_DELIMITER);
    }
}
