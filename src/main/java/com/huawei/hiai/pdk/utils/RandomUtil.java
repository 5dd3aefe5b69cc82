/*
 * Builds random alphanumeric strings, drawing each character from a fixed 62-character pool with
 * SecureRandom.
 */
package com.huawei.hiai.pdk.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机字符串工具类，用于生成随机字符串
 *
 */
public class RandomUtil {
    // 随机字符池
    private static final String CANDIDATE_CHARACTER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    // 字符池的长度
    private static final int CHARACTER_SIZE = 62;

    private RandomUtil() {
    }

    /**
     * 生成长度为len的随机字符串
     *
     * @param len 生成的随机字符串长度
     * @return 长度为len的随机字符串
     */
    public static String getRandomString(int len) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // nextInt(62) returns 0 to 61, and each of these is a valid index into the
            // 62-character pool. A len of zero or less skips the loop and returns "".
            int index = random.nextInt(CHARACTER_SIZE);
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(index));
        }
        return sb.toString();
    }
}
