/*
 * Static helpers that forward to the map's optArray and optMap, returning the map's own result.
 */
package com.huawei.flexiblelayout.data.primitive;

import androidx.annotation.NonNull;

public final class FLMapAccessor {
    public static FLImmutableArray optArray(FLMap map, @NonNull String key) {
        return map.optArray(key);
    }

    public static FLImmutableMap optMap(FLMap map, @NonNull String key) {
        return map.optMap(key);
    }
}
