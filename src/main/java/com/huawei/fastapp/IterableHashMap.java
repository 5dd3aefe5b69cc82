/*
 * Mirrors ox6's nodes in a HashMap keyed like the parent, so b, contains and getEntry look a key
 * up directly; h and i keep the map in step.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap for fast access to map Entries.
 * 该类实现快速访问Entry，加快get(key)效率
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class IterableHashMap<K, V> extends ox6<K, V> {

    public final HashMap<K, ox6.c<K, V>> cache = new HashMap<>();

    @Override
    @Nullable
    public ox6.c<K, V> b(K k) {
        return cache.get(k);
    }

    public boolean contains(K key) {
        return cache.containsKey(key);
    }

    @Override
    public V h(@NonNull K key, @NonNull V v) {
        ox6.c<K, V> current = b(key);
        // An existing key is left unchanged and its node's b is returned; only a new key goes
        // through g and into the cache.
        if (current != null) {
            return current.b;
        }

        cache.put(key, g(key, v));
        return null;
    }

    @Override
    public V i(@NonNull K key) {
        V removed = super.i(key);
        cache.remove(key);
        return removed;
    }

    @Nullable
    public Map.Entry<K, V> getEntry(K key) {
        // Checked first so that a missing key gives null instead of reading e from a null node.
        if (contains(key)) {
            return cache.get(key).e;
        }
        return null;
    }
}
