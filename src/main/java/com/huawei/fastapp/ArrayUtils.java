package com.huawei.fastapp;

import java.util.Collection;
import java.util.Objects;

/**
 * Null-safe checks on collections and arrays, and the neighbours of an element in an array.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static <V> boolean isEmpty(V[] objects) {
        return objects == null || objects.length == 0;
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static <V> boolean isArrayEmpty(V[] array) {
        return isEmpty(array);
    }

    /**
     * 0 for null.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The element after object; after the last one the first when cycle is set, else defalt. defalt also when
     * the array is empty or does not hold object.
     */
    public static <V> V getNext(V[] objects, V object, V defalt, boolean cycle) {
        int index = indexOf(objects, object);
        if (index < 0) {
            return defalt;
        }
        if (index + 1 < objects.length) {
            return objects[index + 1];
        }
        return cycle ? objects[0] : defalt;
    }

    /**
     * The element before object; before the first one the last when cycle is set, else defalt. defalt also when
     * the array is empty or does not hold object.
     */
    public static <V> V getLast(V[] objects, V object, V defalt, boolean cycle) {
        int index = indexOf(objects, object);
        if (index < 0) {
            return defalt;
        }
        if (index > 0) {
            return objects[index - 1];
        }
        return cycle ? objects[objects.length - 1] : defalt;
    }

    public static <V> V getNext(V[] objects, V object, boolean cycle) {
        return getNext(objects, object, null, cycle);
    }

    public static <V> V getLast(V[] objects, V object, boolean cycle) {
        return getLast(objects, object, null, cycle);
    }

    private static <V> int indexOf(V[] objects, V object) {
        if (isEmpty(objects)) {
            return -1;
        }
        for (int i = 0; i < objects.length; i++) {
            if (Objects.equals(objects[i], object)) {
                return i;
            }
        }
        return -1;
    }
}
