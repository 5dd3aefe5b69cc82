package com.huawei.fastapp;

import android.util.LruCache;

/**
 * A size-bounded cache that evicts the least recently used entries; subclasses say how big an entry is.
 */
public class SimpleLruCache<K, V> extends LruCache<K, V> {
    public SimpleLruCache(int maxSize) {
        super(maxSize);
    }
}
