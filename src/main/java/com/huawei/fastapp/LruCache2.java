/*
 * A map that caps itself at maxSize entries, dropping its eldest entry after any insertion that
 * pushes the size past that cap.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> extends LinkedHashMap<K, V> {
    public final int maxSize;

    public LruCache2(final int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
        // With maxSize 2, putting a, b, then c gives size 3, which is more than 2, so a is
        // removed.
        return size() > maxSize;
    }

    public LruCache2(int initialCapacity, int maxSize) {
        super(initialCapacity);
        this.maxSize = maxSize;
    }

    public LruCache2(int initialCapacity, float loadFactor, int maxSize) {
        super(initialCapacity, loadFactor);
        this.maxSize = maxSize;
    }

    public LruCache2(java.util.Map<? extends K, ? extends V> m, int maxSize) {
        super(m);
        this.maxSize = maxSize;
    }

    /**
     * Passing accessOrder true makes reads move entries to the end, so eviction drops the least
     * recently accessed entry. Every other constructor keeps insertion order.
     */
    public LruCache2(int initialCapacity, float loadFactor, boolean accessOrder, int maxSize) {
        super(initialCapacity, loadFactor, accessOrder);
        this.maxSize = maxSize;
    }
}
