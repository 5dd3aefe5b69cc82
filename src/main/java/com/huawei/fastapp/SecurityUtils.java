package com.huawei.fastapp;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * security tool class
 *
 */
public class SecurityUtils {
    /**
     * Length used by generateRandomToken.
     */
    public static final int DEFAULT_RANDOM_LENGTH = 16;

    public static final int SMALL_RANDOM_LENGTH = 8;

    /**
     * Get the preset encrypted SecureRandom
     *
     * @return SecureRandom
     */
    public static SecureRandom getSecureRandom() {
        return EncryptUtil.genSecureRandom();
    }

    /**
     * Generate random byte with specified length
     *
     * @param size the size of the generated random number
     * @return generated random bytes
     */
    public static byte[] generateRandomBytes(int size) {
        return EncryptUtil.generateSecureRandom(size);
    }

    /**
     * generate random string with specified length
     *
     * @param size the size of the string to return
     * @return generated random string
     */
    public static String generateRandomString(int size) {
        return EncryptUtil.generateSecureRandomStr(size);
    }

    /**
     * Generate random token with the default length
     *
     * @return generated random token
     */
    public static String generateRandomToken() {
        return generateRandomString(DEFAULT_RANDOM_LENGTH);
    }

    /**
     * Generate a random int
     *
     * @return generated random int
     */
    public static int nextRandomInt() {
        // Draws from the full int range, so the result can be negative.
        return getSecureRandom().nextInt();
    }

    /**
     * This function derives a PBKDF2 key from a password.
     *
     * @param password The password to use in key derivation.
     * @param salt The salt to use in key derivation.
     * @return The PBKDF2 key.
     * @exception NoSuchAlgorithmException No such algorithm.
     * @exception InvalidKeySpecException Invalid key spec.
     *
     */
    @Deprecated
    public static byte[] pbkdf2Key(char[] password, byte[] salt) throws NoSuchAlgorithmException,
        InvalidKeySpecException {
        // Uses 5000 iterations and a 256-bit output, so getEncoded returns 32 bytes. Changing
        // either value changes every derived key, and keys derived earlier will no longer match.
        PBEKeySpec spec = new PBEKeySpec(password, salt, 5000, 256);
        // PBKDF2 with HMAC-SHA1. A provider without this algorithm throws
        // NoSuchAlgorithmException.
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }
}
