package com.huawei.ascf.common.utils;

import androidx.annotation.Nullable;

import java.util.Map;

public class EmptyUtils {
    /**
     * 判断数组是否为空
     *
     * @param array <T>
     * @return boolean 数组为null或长度为0时返回true
     */
    public static <T> boolean isArrayEmpty(@Nullable T[] array) {
        if (arrayLength(array) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Array length.
     *
     * @param array  the array
     * @return the int
     */
    public static <T> int arrayLength(@Nullable T[] array) {
        // A null array counts as length 0, so isArrayEmpty treats null and empty alike.
        return array == null ? 0 : array.length;
    }

    /**
     * Map empty.
     *
     * @param map the map
     * @return the boolean
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        // null counts as empty.
        return map == null || map.isEmpty();
    }
}
