package com.huawei.fastapp;

/**
 * Null-safe checks and searches on object arrays.
 */
public final class ArrayUtils2 {
    private ArrayUtils2() {
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The first element matching the search term, by equals when byEquals is set, else by identity;
     * null when none matches.
     */
    public static Object find(Object[] array, Object searchTerm, boolean byEquals) {
        if (array == null) {
            return null;
        }
        for (Object item : array) {
            if (matches(item, searchTerm, byEquals)) {
                return item;
            }
        }
        return null;
    }

    /**
     * As find, searching from the end.
     */
    public static Object findLast(Object[] array, Object searchTerm, boolean byEquals) {
        if (array == null) {
            return null;
        }
        for (int i = array.length - 1; i >= 0; i--) {
            if (matches(array[i], searchTerm, byEquals)) {
                return array[i];
            }
        }
        return null;
    }

    private static boolean matches(Object item, Object searchTerm, boolean byEquals) {
        return byEquals ? ObjectUtils3.equalsNullSafe(item, searchTerm) : item == searchTerm;
    }
}
