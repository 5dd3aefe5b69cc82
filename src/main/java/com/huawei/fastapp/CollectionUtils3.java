/*
 * Static helpers that convert between arrays and lists, test for null or empty, and
 * fetch-or-insert map values. For null or empty input the converters return a new empty array or
 * list rather than null.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils3 {

    /**
     * A key mapped to null counts as absent, so its value is replaced by val. The stored value is
     * returned when present, and otherwise val after it is stored.
     */
    public static <T, K> T getOrPut(Map<K, T> map, K key, T val) {
        T rTemp = map.get(key);
        if (rTemp == null) {
            map.put(key, val);
        } else {
            val = rTemp;
        }
        return val;
    }

    public static boolean isNullOrEmpty(Collection<?> data) {
        return data == null || data.isEmpty();
    }

    public static boolean isEmptyArray(Object[] obj) {
        return obj == null || obj.length == 0;
    }

    public static int[] toIntArray(List<Integer> list) {
        if (isNullOrEmpty(list)) {
            return new int[0];
        }
        int[] intArray = new int[list.size()];
        for (int i = 0; i < intArray.length; i++) {
            // Each element is unboxed, so the list must hold no null elements.
            intArray[i] = list.get(i).intValue();
        }
        return intArray;
    }

    public static List<Integer> toIntList(int[] values) {
        if (values == null || values.length == 0) {
            return new ArrayList(0);
        }
        List<Integer> list = new ArrayList<>(values.length);
        for (int i : values) {
            list.add(Integer.valueOf(i));
        }
        return list;
    }

    /**
     * Always returns a new mutable ArrayList, empty for null or empty input, and later changes to
     * values do not reach it.
     */
    public static List<String> toStringList(String[] values) {
        if (values == null || values.length == 0) {
            return new ArrayList(0);
        }
        ArrayList arrayList = new ArrayList(values.length);
        arrayList.addAll(new ArrayList(Arrays.asList(values)));
        return arrayList;
    }
}
