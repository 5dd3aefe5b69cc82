/*
 * Joins strings, or ints and Integers turned into text, into one string, with an optional
 * separator and with a prefix and suffix placed around every element. Every overload ends in the
 * four-argument String[] version, which treats a null separator, prefix or suffix as empty. Null
 * or empty input gives an empty string, never null.
 */
package com.huawei.appgallery.basement.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

public class JoinUtils {
    @NonNull
    public static String join(List<String> list, @Nullable String separator) {
        return join(list, separator, null, null);
    }

    @NonNull
    public static String join(List<String> list, @Nullable String separator,
        @Nullable String prefix, @Nullable String suffix) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // Converts the list to an array so lists and sets share the array join.
        return join(list.toArray(new String[0]), separator, prefix, suffix);
    }

    @NonNull
    public static String join(@Nullable Set<String> set, @Nullable String separator) {
        return join(set, separator, null, null);
    }

    @NonNull
    public static String join(@Nullable Set<String> set, @Nullable String separator,
        @Nullable String prefix, @Nullable String suffix) {
        if (set == null || set.isEmpty()) {
            return "";
        }
        // A set is joined in whatever order its iterator returns.
        return join(set.toArray(new String[0]), separator, prefix, suffix);
    }

    @NonNull
    public static String join(@Nullable String[] array, @Nullable String separator) {
        return join(array, separator, null, null);
    }

    @NonNull
    public static String join(@Nullable int[] array, @Nullable String separator) {
        if (array == null || array.length == 0) {
            return "";
        }

        String[] stringArray = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            // Example: {1, 2, 3} with ", " gives "1, 2, 3".
            stringArray[i] = String.valueOf(array[i]);
        }

        return join(stringArray, separator, null, null);
    }

    @NonNull
    public static String join(@Nullable Integer[] array, @Nullable String separator) {
        if (array == null || array.length == 0) {
            return "";
        }

        String[] stringArray = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            // A null Integer element becomes the text "null" through String.valueOf.
            stringArray[i] = String.valueOf(array[i]);
        }

        return join(stringArray, separator, null, null);
    }

    @NonNull
    public static String join(@Nullable String[] array, @Nullable String separator,
        @Nullable String prefix, @Nullable String suffix) {
        if (array == null || array.length == 0) {
            return "";
        }

        // Null pieces become empty strings, so the builder never writes the text null for them.
        String nonNullSeparator = NonNullUtils.toNonNull(separator);
        String nonNullPrefix = NonNullUtils.toNonNull(prefix);
        String nonNullSuffix = NonNullUtils.toNonNull(suffix);
        StringBuilder sb = new StringBuilder();
        // The first element has no separator and each later one is preceded by it. For example,
        // [a, b] with separator ",", prefix "<" and suffix ">" gives "<a>,<b>". A null element
        // appends the text null.
        sb.append(nonNullPrefix).append(array[0]).append(nonNullSuffix);
        for (int i = 1; i < array.length; ++i) {
            sb.append(nonNullSeparator).append(nonNullPrefix).append(array[i]).append(nonNullSuffix);
        }
        return sb.toString();
    }
}
