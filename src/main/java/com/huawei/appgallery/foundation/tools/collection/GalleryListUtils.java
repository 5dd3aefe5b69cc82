/*
 * Emptiness checks and joining: the list methods forward to ListUtils.
 */
package com.huawei.appgallery.foundation.tools.collection;

import com.huawei.fastapp.ListUtils;

import java.util.List;
import java.util.Map;

public final class GalleryListUtils {

    private GalleryListUtils() {
    }

    public static <V> boolean isEmpty(List<V> list) {
        return ListUtils.isEmpty(list);
    }

    public static String join(List<String> list, String split) {
        return ListUtils.join(list, split);
    }

    /**
     * Local check in which a null map counts the same as an empty one.
     */
    public static <V, K> boolean isEmpty(Map<V, K> map) {
        return map == null || map.isEmpty();
    }

}
