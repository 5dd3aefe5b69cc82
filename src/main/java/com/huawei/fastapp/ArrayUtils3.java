/*
 * Gathers media3 Util helpers under one class, and nearly every method hands its arguments to Util
 * and returns Util's result unchanged. castNonNull returns its argument without any check,
 * checkNotNull goes through Assertions2, and getCommaDelimitedSimpleClassNames builds its string
 * here. Several members are synonyms for the same Util call: clamp and constrainValue, and the Int
 * and Long binary-search variants.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.util.Util;

import java.util.List;

/**
 * The media code's array, time and arithmetic helpers, handed on to media3's Util.
 */
public final class ArrayUtils3 {
    /**
     * The running device's API level, read from Util when this class initializes.
     */
    public static final int SDK_INT = Util.SDK_INT;

    public static final byte[] EMPTY_BYTE_ARRAY = Util.EMPTY_BYTE_ARRAY;

    /**
     * Refers to the same zero-length array object as EMPTY_BYTE_ARRAY, so identity comparisons
     * against either name match.
     */
    public static final byte[] EMPTY_BYTES = Util.EMPTY_BYTE_ARRAY;

    private ArrayUtils3() {
    }

    /**
     * No check is made: a null value passes through unchanged, and only the static type seen by
     * the caller changes.
     */
    public static <T> T castNonNull(T value) {
        return value;
    }

    /**
     * On null this throws NullPointerException without a message, through Assertions2 rather than
     * Util.
     */
    public static <T> T checkNotNull(T reference) {
        return Assertions2.checkNotNull(reference);
    }

    public static boolean areEqual(Object first, Object second) {
        return Util.areEqual(first, second);
    }

    public static int compare(long left, long right) {
        return Util.compareLong(left, right);
    }

    /**
     * Limits value to min..max: clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(int value, int min, int max) {
        return Util.constrainValue(value, min, max);
    }

    public static int constrainValue(int value, int min, int max) {
        return Util.constrainValue(value, min, max);
    }

    public static long constrainValue(long value, long min, long max) {
        return Util.constrainValue(value, min, max);
    }

    public static float constrainValue(float value, float min, float max) {
        return Util.constrainValue(value, min, max);
    }

    /**
     * The array must be sorted ascending; the result is the index of the last element below value,
     * or equal to it when inclusive is set. With {10, 20, 30}, value 25 gives 1; value 5 gives -1,
     * or 0 when stayInBounds is set.
     */
    public static int binarySearchFloor(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchFloor(array, value, inclusive, stayInBounds);
    }

    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchFloor(array, value, inclusive, stayInBounds);
    }

    public static <T extends Comparable<? super T>> int binarySearchFloor(List<? extends Comparable<? super T>> list,
        T value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchFloor(list, value, inclusive, stayInBounds);
    }

    /**
     * The same Util call as binarySearchFloor(int[]), under a name that states the element type.
     */
    public static int binarySearchFloorInt(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchFloor(array, value, inclusive, stayInBounds);
    }

    public static int binarySearchFloorLong(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchFloor(array, value, inclusive, stayInBounds);
    }

    /**
     * Mirror of the floor search for the first element above value: with {10, 20, 30}, value 25
     * gives 2, and value 35 gives the length 3, or 2 when stayInBounds is set.
     */
    public static int binarySearchCeil(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchCeil(array, value, inclusive, stayInBounds);
    }

    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchCeil(array, value, inclusive, stayInBounds);
    }

    public static <T extends Comparable<? super T>> int binarySearchCeil(List<? extends Comparable<? super T>> list,
        T value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchCeil(list, value, inclusive, stayInBounds);
    }

    /**
     * Multiplies by 1000, so 1500 ms gives 1500000 us.
     */
    public static long msToUs(long timeMs) {
        return Util.msToUs(timeMs);
    }

    public static long usToMs(long timeUs) {
        return Util.usToMs(timeUs);
    }

    /**
     * Computes timestamp * multiplier / divisor without overflowing the product: (90000, 1000000,
     * 90000) gives 1000000.
     */
    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        return Util.scaleLargeTimestamp(timestamp, multiplier, divisor);
    }

    /**
     * Rounds the quotient up, so (7, 2) gives 4.
     */
    public static int ceilDivide(int numerator, int denominator) {
        return Util.ceilDivide(numerator, denominator);
    }

    public static long ceilDivide(long numerator, long denominator) {
        return Util.ceilDivide(numerator, denominator);
    }

    /**
     * Returns overflowResult in place of the sum when x + y overflows a long, for example
     * Long.MAX_VALUE + 1.
     */
    public static long addWithOverflowDefault(long x, long y, long overflowResult) {
        return Util.addWithOverflowDefault(x, y, overflowResult);
    }

    public static long subtractWithOverflowDefault(long x, long y, long overflowResult) {
        return Util.subtractWithOverflowDefault(x, y, overflowResult);
    }

    /**
     * Reads the int's bits as unsigned, so -1 gives 4294967295.
     */
    public static long toUnsignedLong(int x) {
        return Util.toUnsignedLong(x);
    }

    /**
     * The high int fills the upper 32 bits and the low int is taken unsigned, so (1, 0) gives
     * 4294967296.
     */
    public static long toLong(int mostSignificantBits, int leastSignificantBits) {
        return Util.toLong(mostSignificantBits, leastSignificantBits);
    }

    public static long sum(long... summands) {
        return Util.sum(summands);
    }

    public static boolean isPcmEncoding(int encoding) {
        return Util.isEncodingLinearPcm(encoding);
    }

    public static void sneakyThrow(Throwable t) {
        Util.sneakyThrow(t);
    }

    public static String getUserAgent(Context context, String applicationName) {
        return Util.getUserAgent(context, applicationName);
    }

    public static int inferContentType(Uri uri) {
        return Util.inferContentType(uri);
    }

    /** The simple class names of the objects, comma-separated. */
    public static String getCommaDelimitedSimpleClassNames(Object[] objects) {
        // objects and each of its elements must be non-null; an empty array gives "", and {"a", 1}
        // gives "String, Integer".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            names.append(objects[i].getClass().getSimpleName());
            // The separator is written only between elements, so there is no trailing comma.
            if (i < objects.length - 1) {
                names.append(", ");
            }
        }
        return names.toString();
    }
}
