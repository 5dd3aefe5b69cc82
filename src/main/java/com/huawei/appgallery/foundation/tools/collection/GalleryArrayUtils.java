/*
 * Array helpers: indexOf and contains are implemented here with null-tolerant equality, and the
 * rest forward unchanged to ArrayUtils.
 */
package com.huawei.appgallery.foundation.tools.collection;

import com.huawei.fastapp.ArrayUtils;

import java.util.Objects;

public final class GalleryArrayUtils {

    private GalleryArrayUtils() {
    }

    /**
     * Linear scan with Objects.equals, so a null item matches the first null element. A null array
     * gives -1. Example: {"a","b"} and "b" gives 1.
     */
    public static <T> int indexOf(T[] inputArray, T inputT) {
        if (inputArray == null) {
            return -1;
        }
        for (int iter = 0; iter < inputArray.length; iter++) {
            if (Objects.equals(inputArray[iter], inputT)) {
                return iter;
            }
        }
        return -1;
    }

    /**
     * Relies on -1 being indexOf's only not-found value.
     */
    public static <T> boolean contains(T[] array, T item) {
        return indexOf(array, item) != -1;
    }

    public static <V> boolean isEmpty(V[] objects) {
        return ArrayUtils.isEmpty(objects);
    }

    /**
     * Default and cycle handling are decided by ArrayUtils.
     */
    public static <V> V getNext(V[] objects, V object, V defalt, boolean cycle) {
        return ArrayUtils.getNext(objects, object, defalt, cycle);
    }

    public static <V> V getLast(V[] objects, V object, V defalt, boolean cycle) {
        return ArrayUtils.getLast(objects, object, defalt, cycle);
    }

    public static <V> V getNext(V[] objects, V object, boolean cycle) {
        return ArrayUtils.getNext(objects, object, cycle);
    }

    public static <V> V getLast(V[] objects, V object, boolean cycle) {
        return ArrayUtils.getLast(objects, object, cycle);
    }
}
