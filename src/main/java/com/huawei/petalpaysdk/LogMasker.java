/*
 * Builds log lines from a tag, a message and an optional throwable, joining them with four-space
 * separators. When the caller flags the message as sensitive, mask hides every second letter,
 * digit or Chinese character.
 */
package com.huawei.petalpaysdk;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 兼容日志脱敏
 */
public class LogMasker {
    /**
     * 掩码的正则表达式
     */
    public static final Pattern MASK_PATTERN = Pattern.compile("[0-9]*[a-zA-Z]*[\u4e00-\u9fa5]*");

    /**
     * 格式化日志. 用于控制台日志展示
     *
     * @param tag TAG
     * @param msg 消息
     * @param tr 异常信息. 如果tr存在，则自动拼接tr信息
     * @param isSensitive 通过tag 和 msg判定，打印的消息是否为敏感信息，敏感信息则进行掩码
     * @return 格式化后的日志内容
     */
    public static String maskAndFormat(String tag, String msg, Throwable tr, boolean isSensitive) {
        // Empty or null tag and msg are skipped; with only a throwable, the line starts with the
        // separator.
        StringBuilder stringBuilder = new StringBuilder(256);
        if (!TextUtils.isEmpty(tag)) {
            stringBuilder.append(tag).append("    ");
        }

        if (!TextUtils.isEmpty(msg)) {
            String maskedMsg = isSensitive ? mask(msg) : msg;
            stringBuilder.append(maskedMsg);
        }

        if (tr != null) {
            stringBuilder.append("    ").append(tr.getMessage());
        }

        return stringBuilder.toString();
    }

    private static String mask(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            int loggedNum = 0;
            int msgLen = msg.length();
            // A one-character message becomes a single "*" whether or not that character matches
            // the pattern.
            if (1 == msgLen) {
                return String.valueOf('*');
            }
            StringBuilder maskBuilder = new StringBuilder(msgLen);
            char ch;
            for (int i = 0; i < msgLen; i++) {
                ch = msg.charAt(i);
                // The pattern is tested on one character at a time, so only single ASCII digits,
                // ASCII letters and CJK characters count. Example: "ab-cd" counts a=1, b=2, c=3,
                // d=4 and yields "a*-c*".
                if (MASK_PATTERN.matcher(String.valueOf(ch)).matches()) {
                    loggedNum++;
                    if (0 == loggedNum % 2) {
                        ch = '*';
                    }
                }
                maskBuilder.append(ch);
            }
            msg = maskBuilder.toString();
        }
        return msg;
    }
}
