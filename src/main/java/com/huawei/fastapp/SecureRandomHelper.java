package com.huawei.fastapp;

import java.security.SecureRandom;

/**
 * Random text from a secure random source.
 */
public final class SecureRandomHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureRandomHelper() {
    }

    /**
     * Hex text of byteLen random bytes.
     *
     * @param byteLen number of random bytes
     * @return 2 * byteLen hex digits
     */
    public static String generateSecureRandomStr(int byteLen) {
        byte[] bytes = new byte[byteLen];
        RANDOM.nextBytes(bytes);
        StringBuilder builder = new StringBuilder(byteLen * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
