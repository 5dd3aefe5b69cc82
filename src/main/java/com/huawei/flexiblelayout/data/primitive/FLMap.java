package com.huawei.flexiblelayout.data.primitive;

/**
 * The writable map of the layout data (a card's or a context's variables).
 */
public interface FLMap extends MapModel {
    void put(String key, Object value);
}
