package com.huawei.fastapp;

/**
 * Null-safe comparison helpers and conversions between boxed and primitive arrays.
 */
public final class ObjectArrayUtils {
    /**
     * A comparison method that handles nullability of its parameters; null sorts first.
     *
     * @param a The first value to compare.
     * @param b The second value to compare.
     * @return An integer result of the comparison.
     * @see Comparable#compareTo
     */
    public static <V> int compareNullable(V a, V b) {
        // A non-null a must implement Comparable, or a ClassCastException is thrown.
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable<V>) a).compareTo(b);
    }

    /**
     * An {@link Object#equals(Object)} method that handles nullability of its parameters.
     *
     * @param a The first object to compare.
     * @param b The second object to compare.
     * @return Whether the objects are equal.
     */
    public static boolean equalsNullable(Object a, Object b) {
        // Two nulls are equal; a null is never equal to a non-null.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Copies an Integer array into an int array.
     *
     * @param integers The Integer array to be copied.
     * @return The copied array.
     */
    public static int[] toIntArray(Integer[] integers) {
        int[] ret = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            // A null element throws NullPointerException when it is unboxed.
            ret[i] = integers[i];
        }
        return ret;
    }

    /**
     * Copies an int array into an Integer array.
     *
     * @param ints The int array to be copied.
     * @return The copied array.
     */
    public static Integer[] toIntegerArray(int[] ints) {
        Integer[] ret = new Integer[ints.length];
        for (int i = 0; i < ints.length; i++) {
            ret[i] = ints[i];
        }
        return ret;
    }

    /**
     * Copies a Long array into a long array.
     * @param lon The Long array to be copied.
     * @return The copied array.
     */
    public static long[] toLongArray(Long[] lon) {
        long[] retLon = new long[lon.length];
        for (int i = 0; i < lon.length; i++) {
            // A null element throws NullPointerException when it is unboxed.
            retLon[i] = lon[i];
        }
        return retLon;
    }

    /**
     * Copies a long array into a Long array.
     * @param lon The long array to be copied.
     * @return The copied array.
     */
    public static Long[] toLongObjectArray(long[] lon) {
        Long[] retLong = new Long[lon.length];
        for (int i = 0; i < lon.length; i++) {
            retLong[i] = lon[i];
        }
        return retLong;
    }
}
