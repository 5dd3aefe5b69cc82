package com.huawei.fastapp;

/**
 * Null-safe equality and hash folding for value classes (NameValuePair).
 */
public final class ObjectHelper {
    public static final int HASH_MULTIPLIER = 37;

    private ObjectHelper() {
    }

    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Folds the hash of obj (0 for null) into seed.
     */
    public static int hashCombine(int seed, Object obj) {
        return seed * HASH_MULTIPLIER + (obj == null ? 0 : obj.hashCode());
    }
}
