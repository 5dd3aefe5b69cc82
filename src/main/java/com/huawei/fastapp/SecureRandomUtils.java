package com.huawei.fastapp;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Helpers around a shared SecureRandom instance.
 *
 */

public final class SecureRandomUtils {
    /**
     * Shares one lazily created SecureRandom across all helpers.
     */
    public static final String TAG = "SafeRandom";
    public static final String ALGORITHM_SHA1PRNG = "SHA1PRNG";
    public static SecureRandom instance;

    static {
        // Fills the shared instance when the class loads, so later getDefaultInstance calls return
        // it directly.
        instance = getDefaultInstance();
    }

    /**
     * Generate random bytes using the shared instance
     *
     * @param size int
     * @return byte[]
     */
    public static byte[] nextRandomBytes(int size) {
        // A size of 0 gives an empty array. A negative size throws NegativeArraySizeException.
        byte[] bytes = new byte[size];
        getDefaultInstance().nextBytes(bytes);
        return bytes;
    }

    /**
     * Get a SecureRandom for the given algorithm name
     *
     * @param algorithmname String
     * @return SecureRandom
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     */
    public static SecureRandom getInstanceForAlgorithm(String algorithmname)
            throws NoSuchAlgorithmException {
        // Creates a new instance on each call, separate from the shared one.
        return SecureRandom.getInstance(algorithmname);
    }

    /**
     * Generates a random string from the given number of random bytes
     *
     * @param size size
     * @return String
     */
    public static String nextRandomString(int size) {
        return ByteEncoder.encode(nextRandomBytes(size));
    }

    /**
     * Returns the shared instance, created with getInstanceStrong() on API 26 and above
     * and falling back to a default SecureRandom otherwise
     *
     * @return SecureRandom
     */
    public static SecureRandom getDefaultInstance() {
        if (instance != null) {
            return instance;
        }

        // getInstanceStrong exists from API 26. If no strong algorithm is found, a default
        // SecureRandom is used instead.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                instance = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                Logger2.warn(TAG, "no such algorithm");
                instance = new SecureRandom();
            }
        } else {
            instance = new SecureRandom();
        }

        return instance;
    }

    /**
     * Generate a double using the shared instance
     *
     * @return double
     */
    public static Double nextRandomDouble() {
        return getDefaultInstance().nextDouble();
    }

    /**
     * Generate a non-negative integer smaller than the specified value
     *
     * @param bound int
     * @return int
     */
    public static int nextRandomInt(int bound) {
        try {
            // nextInt throws for a bound of 0 or less. That case is logged and 0 is returned.
            return getDefaultInstance().nextInt(bound);
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, "nextInt exception bound=" + bound);
        }
        return 0;
    }
}
