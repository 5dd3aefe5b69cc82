/*
 * Converts Chinese text to lowercase pinyin one character at a time through the shared
 * PinyinTable, and detects whether a string holds Chinese characters. The singleton INSTANCE
 * serves toPinyin and getPinyinChar, while the detection helpers are static.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 汉字转为拼音
 */
public final class PinyinConverter {

    public static final String HAN_REGEX = "[\\u4e00-\\u9fa5]";

    /**
     * 实例对象
     */
    public static PinyinConverter INSTANCE = new PinyinConverter();

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    public static boolean isChineseChar(final char chineseLetter) {
        // A char counts as Chinese when it lies in the range U+4E00 to U+9FA5 or equals 0x3007,
        // which lies outside that range.
        boolean flag = String.valueOf(chineseLetter).matches(HAN_REGEX) || 0x3007 == chineseLetter;
        return flag;
    }

    public static boolean containsChinese(final String name) {
        // A null name throws NullPointerException; an empty name returns false.
        int nameLength = name.length();
        for (int charIdx = 0; charIdx < nameLength; charIdx++) {
            char chineseLetter = name.charAt(charIdx);
            if (isChineseChar(chineseLetter)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 将字符串逐字转为小写拼音，字与字之间以分隔符连接
     */
    public String toPinyin(String chinese, String separator) {
        // Null or empty input is returned as it is.
        if (TextUtils.isEmpty(chinese)) {
            return chinese;
        }

        StringBuilder sbPinyin = new StringBuilder();
        char[] chineseChars = chinese.toCharArray();
        // Every char is looked up, Chinese or not, and the separator goes between chars but not
        // after the last. Three chars with "-" give p1-p2-p3.
        for (int charIdx = 0; charIdx < chineseChars.length; charIdx++) {
            sbPinyin.append(getPinyinChar(Character.toString(chineseChars[charIdx])));
            if (charIdx != chineseChars.length - 1) {
                sbPinyin.append(separator);
            }
        }
        return sbPinyin.toString();
    }

    public final String getPinyinChar(String chineseChar) {
        // Only the first char of the argument is looked up. A null pinyin returns the input
        // unchanged; otherwise the pinyin is lowercased with Locale.ENGLISH so that the result
        // does not depend on the device locale.
        String pinyinChar = PinyinTable.getInstance().getEntry(chineseChar.charAt(0)).getPinyin();
        return pinyinChar != null ? pinyinChar.toLowerCase(Locale.ENGLISH) : chineseChar;
    }

}
