/*
 * Null-tolerant emptiness checks that treat a null collection or map as empty, plus emptyList,
 * which ignores its argument and returns Guava's immutable empty list.
 */
package com.huawei.fastapp;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ListUtils2 {
    public static List emptyList(AdOverlayProvider obj) {
        return ImmutableList.of();
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
