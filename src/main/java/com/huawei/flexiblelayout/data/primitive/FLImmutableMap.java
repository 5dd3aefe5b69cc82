package com.huawei.flexiblelayout.data.primitive;

/**
 * A map of the layout's data that is read only; FLMap is the one that can be written.
 */
public interface FLImmutableMap extends MapModel {
    /**
     * The value under key when it is an array, else null.
     */
    default FLImmutableArray optArray(String key) {
        Object value = get(key);
        return value instanceof FLImmutableArray ? (FLImmutableArray) value : null;
    }

    /**
     * The value under key when it is a map, else null.
     */
    default FLImmutableMap optMap(String key) {
        Object value = get(key);
        return value instanceof FLImmutableMap ? (FLImmutableMap) value : null;
    }
}
