package com.huawei.flexiblelayout.data.primitive;

/**
 * A map value of the layout data: string keys, values of any kind (nested maps and lists are
 * MapModel and ListModel).
 */
public interface MapModel {
    Object get(String key);

    String[] keys();

    int size();

    boolean isEmpty();
}
