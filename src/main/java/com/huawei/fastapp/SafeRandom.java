/*
 * Wraps one lazily created shared SecureRandom that every helper here draws from: raw bytes, a
 * hex-encoded token, a double and a bounded int. On Android O and above the strong instance is
 * tried first, falling back to the default SecureRandom if none is available.
 */
package com.huawei.fastapp;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class SafeRandom {
    public static final String ALGORITHM_NAME = "SHA1PRNG";
    public static final String TAG = "SafeRandom";
    /**
     * This initializer runs getSharedRandom while the field is still null, so the method creates
     * and stores the instance and the initializer then assigns that same object again.
     */
    public static SecureRandom sharedRandom = getSharedRandom();

    /**
     * A negative size fails at array creation with NegativeArraySizeException, which is not
     * caught.
     */
    public static byte[] generateBytes(int size) {
        byte[] bytes = new byte[size];
        getSharedRandom().nextBytes(bytes);
        return bytes;
    }

    public static SecureRandom createInstance(String algorithm) throws NoSuchAlgorithmException {
        return SecureRandom.getInstance(algorithm);
    }

    /**
     * size counts random bytes, not characters of the returned string.
     */
    public static String generateEncodedToken(int size) {
        return HexEncoder.encode(generateBytes(size));
    }

    public static SecureRandom getSharedRandom() {
        SecureRandom secureRandom = sharedRandom;
        if (secureRandom == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    sharedRandom = SecureRandom.getInstanceStrong();
                } catch (NoSuchAlgorithmException e) {
                    Logger3.warn("SafeRandom", "no such algorithm");
                    sharedRandom = new SecureRandom();
                }
            } else {
                sharedRandom = new SecureRandom();
            }
            return sharedRandom;
        }
        return secureRandom;
    }

    public static Double nextDouble2() {
        return getSharedRandom().nextDouble();
    }

    /**
     * SecureRandom.nextInt throws for a bound of zero or less; that is logged and 0 returned, so
     * nextInt2(0) and nextInt2(-3) both give 0.
     */
    public static int nextInt2(int i) {
        int result;
        try {
            result = getSharedRandom().nextInt(i);
        } catch (IllegalArgumentException e) {
            Logger3.error(TAG, "nextInt exception bound=" + i);
            result = 0;
        }
        return result;
    }
}
