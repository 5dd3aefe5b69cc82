/*
 * Converts text to lower-case pinyin one character at a time through the shared PinyinLookup, and
 * tests characters against the basic CJK ideograph range.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Locale;

public final class PinyinHelper {
    /**
     * Covers U+4E00 to U+9FA5; isChineseChar also accepts 〇, which lies outside that range.
     */
    public static final String CHINESE_CHAR_REGEX = "[\\u4e00-\\u9fa5]";

    public static PinyinHelper instance = new PinyinHelper();

    public static PinyinHelper getInstance() {
        return instance;
    }

    public static boolean isChineseChar(char c) {
        return String.valueOf(c).matches(CHINESE_CHAR_REGEX) || '〇' == c;
    }

    /**
     * Returns at the first Chinese character; a null str throws NullPointerException.
     */
    public static boolean containsChinese(String str) {
        int length = str.length();
        for (int index = 0; index < length; index++) {
            if (isChineseChar(str.charAt(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input is returned as is. Otherwise n characters give n parts joined by n − 1
     * separators, with none at the end.
     */
    public String toPinyinWithSeparator(String str, String separator) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < str.length(); index++) {
            String letter = Character.toString(str.charAt(index));
            result.append(toLowerPinyin(letter));
            if (index != str.length() - 1) {
                result.append(separator);
            }
        }
        return result.toString();
    }

    /**
     * Looks up only the first character. When the lookup has no pinyin, the input string itself is
     * returned unchanged.
     */
    public final String toLowerPinyin(String str) {
        PinyinLookup pinyinLookup = PinyinLookup.getInstance();
        String pinyin = pinyinLookup.lookup(str.charAt(0)).getPinyin();
        if (pinyin != null) {
            pinyin = pinyin.toLowerCase(Locale.ENGLISH);
        } else {
            pinyin = str;
        }
        return pinyin;
    }
}
