package com.baidu.poly.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapUtil {
    /** A map that keeps insertion order. */
    public static <K, V> Map<K, V> newMap() {
        return new LinkedHashMap<>();
    }
}
