package com.huawei.flexiblelayout.data.primitive;

/**
 * The writable map of the layout data (a card's or a context's variables).
 */
public interface FLMap extends FLImmutableMap {
    void put(String key, Object value);
}
