package com.huawei.fastapp.app.card.support;

/**
 * 分隔符替换
 *
 */
public class SeparatorUtil {
    /**
     * 分隔分符#$#
     */
    public static final String SEPARATOR = "#$#";

    /**
     * Replace the text "," or ";" with "#$#"
     *
     * @param originalStr The original text
     * @return String replaced the character content string
     */
    public static String replaceSeparators(String originalStr) {
        // Null yields an empty string, never null.
        if (originalStr == null) {
            return "";
        }

        // "a,b;c" becomes "a#$#b#$#c"; a "#$#" already in the input is left as it is.
        String tmp = originalStr.replace(",", SEPARATOR);
        return tmp.replace(";", SEPARATOR);
    }

}
