package com.huawei.qgbase.util;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.security.SecureRandom;

/**
 * for Random
 *
 */
public class Random {

    /**
     * SALT_BYTE_SIZE_8
     */
    public static final int SALT_BYTE_SIZE_8 = 8;

    /**
     * SALT_BYTE_SIZE
     */
    public static final int SALT_BYTE_SIZE = 16;

    static {
        // This runs once when the class loads, so the flag is already set before any method here
        // calls EncryptUtil.
        EncryptUtil.setBouncycastleFlag(true);
    }

    /**
     * gen SecureRandom
     *
     * @return SecureRandom
     */
    public static SecureRandom genSecureRandom() {
        return EncryptUtil.genSecureRandom();
    }

    /**
     * generate secure random bytes
     *
     * @param numBytes int
     * @return byte[]
     */
    public static byte[] generateSecureRandom(int numBytes) {
        return EncryptUtil.generateSecureRandom(numBytes);
    }

    /**
     * gen RandomStr
     *
     * @param bit int
     * @return string
     */
    public static String generateSecureRandomStr(int bit) {
        return EncryptUtil.generateSecureRandomStr(bit);
    }

    /**
     * gen Salt String
     *
     * @return string
     */
    public static String getSaltString() {
        // SALT_BYTE_SIZE (16) is passed as the bit argument of generateSecureRandomStr.
        return generateSecureRandomStr(SALT_BYTE_SIZE);
    }

    /**
     * nextInt
     *
     * @return int
     */
    public static int nextInt() {
        // Each call asks EncryptUtil for a generator and draws a single int from it.
        return EncryptUtil.genSecureRandom().nextInt();
    }
}
