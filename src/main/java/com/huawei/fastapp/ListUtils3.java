package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ListUtils3 {

    /**
     * Default element separation character
     */
    public static final String DEFAULT_SEPARATOR = ",";

    /**
     * Add the value to the list if it does not exist yet.
     * if the addition is successful, return true, otherwise return false.
     *
     * @param list  list
     * @param value value
     * @param <V> extend Object
     * @return ture success false fail
     */
    public static <V> boolean addIfAbsent(List<V> list, V value) {
        // False for a null list, or when an equal value is already present; nothing is added then.
        return list != null && (!list.contains(value) && list.add(value));
    }

    /**
     * Add all values of the given list that are not yet contained
     *
     * @param list  list
     * @param value value
     * @param <V> extend Object
     * @return add size
     */
    public static <V> int addAllUnique(List<V> list, List<V> value) {
        // Returns the count actually added. Duplicates inside value are added once, e.g. list [a]
        // and value [a, b, b] give [a, b] and 1.
        if ((list == null) || (isNullOrEmpty(value))) {
            return 0;
        }

        int oriSize = list.size();
        for (V element : value) {
            if (!list.contains(element)) {
                list.add(element);
            }
        }

        return list.size() - oriSize;
    }

    /**
     * Add non empty value
     *
     * @param list  list
     * @param value value
     * @param <V> extend Object
     * @return true add success,false add failed
     */
    public static <V> boolean addNonNull(List<V> list, V value) {
        return list != null && value != null && list.add(value);
    }

    /**
     * Remove duplicates from the list
     *
     * @param src src
     * @param <V> extend Object
     * @return number of removed elements
     */
    public static <V> int removeDuplicates(List<V> src) {
        if (isNullOrEmpty(src)) {
            return 0;
        }
        int oriSize = src.size();
        int srcSize = src.size();
        // Keeps the first occurrence of each element, O(n²). j-- rechecks the element shifted into
        // the removed slot. For example, [a, b, a, a] becomes [a, b] and returns 2.
        for (int i = 0; i < srcSize; ) {
            int j;
            for (j = i + 1; j < srcSize; j++) {
                if (src.get(i).equals(src.get(j))) {
                    src.remove(j);
                    srcSize = src.size();
                    j--;
                }
            }
            i++;
        }
        return oriSize - src.size();
    }

    /**
     * Find the first value equal to the search term in the list (positive order)
     *
     * @param src        src
     * @param searchTerm searchTerm
     * @param <V> extend Object
     * @return searchTerm search result
     */
    public static <V> V find(List<V> src, V searchTerm) {
        // Searches an array copy, so the list is not changed.
        return src == null ? null : (V) ArrayUtils2.find(src.toArray(), searchTerm, true);
    }

    /**
     * Find the first value equal to the search term in the list (reverse order)
     *
     * @param src        src
     * @param searchTerm searchTerm
     * @param <V> extend Object
     * @return src search result
     */
    public static <V> V findLast(List<V> src, V searchTerm) {
        return src == null ? null : (V) ArrayUtils2.findLast(src.toArray(), searchTerm, true);
    }

    /**
     * Flip a list
     *
     * @param src src
     * @param <V> <V> extend Object
     * @return src reverse result
     */
    public static <V> List<V> reverse(List<V> src) {
        // Null or empty input is returned as the same instance. Otherwise the result is always a
        // new list.
        if (isNullOrEmpty(src)) {
            return src;
        }
        List result = new ArrayList(src.size());
        for (int i = src.size() - 1; i >= 0; i--) {
            result.add(src.get(i));
        }
        return result;
    }

    /**
     * Return true if the current list is missing or empty.
     *
     * @param src src
     * @param <V> extend Object
     * @return src result
     */
    public static <V> boolean isNullOrEmpty(List<V> src) {
        return (src == null) || (src.isEmpty());
    }

    /**
     * isMapNullOrEmpty
     *
     * @param src src
     * @param <V> extend Object
     * @param <K> extend Object
     * @return true if map is empty
     */
    public static <V, K> boolean isMapNullOrEmpty(Map<V, K> src) {
        return (src == null) || (src.isEmpty());
    }

    /**
     * Check whether two lists are element-wise equal
     *
     * @param src src
     * @param dest dest
     * @param <V> extend Object
     * @return result result
     */
    public static <V> boolean isEqual(List<V> src, List<V> dest) {
        // Two nulls are equal. Elements are compared pairwise by position through ObjectUtils3.
        if (src == null) {
            return dest == null;
        }

        if (dest == null) {
            return false;
        }

        if (src.size() != dest.size()) {
            return false;
        }

        for (int i = 0; i < src.size(); ++i) {
            if (!ObjectUtils3.equalsNullSafe(src.get(i), dest.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combine list elements into a string using the default delimiter
     *
     * @param src src
     * @return result result
     */
    public static String joinWithComma(List<String> src) {
        return join(src, DEFAULT_SEPARATOR);
    }

    /**
     * Combine list elements into a string using a unique delimiter
     *
     * @param src    src
     * @param target target
     * @return result result
     */
    public static String joinWithChar(List<String> src, char target) {
        // Uses the single character as the separator.
        char[] separators = { target };
        return join(src, new String(separators));
    }

    /**
     * Combine list elements into one string using a unique delimiter
     *
     * @param src     src
     * @param segment segment
     * @return result result
     */
    public static String join(List<String> src, String segment) {
        // Null or empty input gives "". A null separator falls back to ",". No separator follows
        // the last element, e.g. [a, b, c] with ";" gives "a;b;c".
        if (isNullOrEmpty(src)) {
            return "";
        }
        segment = (segment == null) ? DEFAULT_SEPARATOR : segment;

        StringBuilder str = new StringBuilder();
        for (int i = 0; i < src.size(); i++) {
            str.append(src.get(i));
            if (i != src.size() - 1) {
                str.append(segment);
            }
        }
        return str.toString();
    }
}
