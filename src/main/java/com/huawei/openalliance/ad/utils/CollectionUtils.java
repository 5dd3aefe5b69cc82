/*
 * Static null-safe helpers that test arrays and collections for emptiness, then use that test to
 * turn a string list into a set or a delimited string.
 */
package com.huawei.openalliance.ad.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class CollectionUtils {

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns null, not an empty set, for a null or empty list. Upper-casing uses Locale.ENGLISH
     * so the result does not depend on the device locale, and duplicates collapse: ["a", "A"]
     * gives {"A"}.
     */
    public static Set<String> toSet(final List<String> list, final boolean upperCase) {
        if (isEmpty(list)) {
            return null;
        }
        final Set<String> resultSet = new HashSet<>();
        if (upperCase) {
            for (String item : list) {
                resultSet.add(item.toUpperCase(Locale.ENGLISH));
            }
        } else {
            resultSet.addAll(list);
        }
        return resultSet;
    }

    public static String join(List<String> contents, String delimiter) {
        if (isEmpty(contents)) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (String content : contents) {
            sb.append(content).append(delimiter);
        }
        // Every item is followed by the delimiter, so the last one is cut off: ["a", "b"] with ","
        // builds "a,b," and returns "a,b".
        return sb.substring(0, sb.length() - String.valueOf(delimiter).length());
    }
}
