// Stand-in for the secure SDK's EncryptUtil: secure random numbers and SHA-256 from the JDK.
package com.huawei.secure.android.common.encrypt.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class EncryptUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtil() {
    }

    /**
     * This stub ignores the flag and always uses the JDK SecureRandom, whereas the secure SDK's
     * method switches its random generation to a BouncyCastle-based generator.
     */
    public static void setBouncycastleFlag(boolean flag) {
    }

    public static SecureRandom genSecureRandom() {
        return RANDOM;
    }

    public static byte[] generateSecureRandom(int size) {
        byte[] bytes = new byte[Math.max(size, 0)];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    // A string of size hex characters.
    public static String generateSecureRandomStr(int size) {
        return toHex(generateSecureRandom((size + 1) / 2)).substring(0, Math.max(size, 0));
    }

    public static String sha256(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
