/*
 * Builds random lowercase hex strings from one shared SecureRandom, preferring the platform's
 * strong instance, and turns each random byte into two hex characters.
 */
package com.huawei.ascf.utils;

import androidx.annotation.IntRange;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 随机数生成工具类.
 */
public class RandomUtils {

    private static final SecureRandom secureRandom;

    static {
        SecureRandom strongRandom;
        try {
            // getInstanceStrong throws NoSuchAlgorithmException when no strong source exists, so
            // the catch keeps class setup from failing.
            strongRandom = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            strongRandom = new SecureRandom();
        }
        secureRandom = strongRandom;
    }

    public static String randomHexString() {
        return randomHexString(48);
    }

    /**
     * @param len 随机数的字符个数,偶数
     * @return 十六进制字符串, secure
     */
    public static String randomHexString(@IntRange(from = 8) int len) {
        // The length is raised to at least 8 and rounded down to even, so 9 gives 4 bytes and 8
        // characters.
        len = Math.max(8, len);
        if ((len % 2) != 0) {
            len = len & 0xfffffffe;
        }
        len /= 2;
        byte[] bytes = new byte[len];
        secureRandom.nextBytes(bytes);

        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Masking with 0xFF before the shift stops sign extension, so a negative byte still
            // gives an index from 0 to 15.
            chars[2 * i] = hexDigits[(b & 0xFF) >>> 4];
            chars[2 * i + 1] = hexDigits[b & 0xF];
        }
        return new String(chars);
    }

    private static final char[] hexDigits = "0123456789abcdef".toCharArray();
}
