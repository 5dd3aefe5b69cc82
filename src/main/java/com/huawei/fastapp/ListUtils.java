package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    /** A copy of the list without its null elements; an empty list for null. */
    public static <T> List<T> filterList(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The elements joined with the separator; "" for a null or empty list. */
    public static String join(List<?> list, String split) {
        StringBuilder builder = new StringBuilder();
        if (list == null) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(split);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}
