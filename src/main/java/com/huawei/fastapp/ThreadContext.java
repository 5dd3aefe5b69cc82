/*
 * Keeps per-thread context data in two stores. A key-value map lives in an InheritableThreadLocal,
 * is created on the first put and is copied when a child thread is created, so parent and child
 * edit separate maps. The stored-value methods delegate to a ThreadLocalDequeStore field, which
 * pushes and pops values per key.
 */
package com.huawei.fastapp;

import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ThreadContext implements ContextStore {
    public final ThreadLocalDequeStore tagStore = new ThreadLocalDequeStore();
    public final InheritableThreadLocal<Map<String, String>> contextMap =
            new InheritableThreadLocal<Map<String, String>>() {
                @Override
                public Map<String, String> childValue(final Map<String, String> parentValue) {
                    if (parentValue == null) {
                        return null;
                    }
                    return new HashMap<String, String>(parentValue);
                }
            };

    @Override
    public void put(final String key, final String value) {
        if (key == null) {
            // Only put rejects a null key; get returns null for one.
            throw new IllegalArgumentException("key cannot be null");
        }
        Map<String, String> map = contextMap.get();
        // The map is created lazily, so threads that never call put hold no map.
        if (map == null) {
            map = new HashMap<String, String>();
            contextMap.set(map);
        }
        map.put(key, value);
    }

    @Override
    public String getStored(String key) {
        return tagStore.popValue(key);
    }

    @Override
    public void putStored(String key, String value) {
        tagStore.pushValue(key, value);
    }

    @Override
    public void clear() {
        final Map<String, String> map = contextMap.get();
        if (map != null) {
            map.clear();
            // Removing the thread-local after clearing it means the next put starts a fresh map,
            // while children created earlier keep their own copies.
            contextMap.remove();
        }
    }

    @Override
    public Map<String, String> copyContextMap() {
        final Map<String, String> map = contextMap.get();
        if (map != null) {
            // Returns a copy, or null when this thread has no map, so callers cannot change the
            // live map through the result.
            return new HashMap<String, String>(map);
        }
        return null;
    }

    @Override
    public void setContextMap(Map<String, String> contextMap) {
        Map<String, String> copy = null;
        if (contextMap != null) {
            // Copies the given map so the caller's later changes do not leak in; passing null
            // leaves this thread with no map.
            copy = new HashMap<String, String>(contextMap);
        }
        this.contextMap.set(copy);
    }

    @Override
    public Deque<String> getStoredDeque(String key) {
        return tagStore.copyDeque(key);
    }

    @Override
    public void removeStored(String key) {
        tagStore.clearDeque(key);
    }

    @Override
    public String get(final String key) {
        final Map<String, String> map = contextMap.get();
        if (map != null && key != null) {
            return map.get(key);
        }
        return null;
    }

    public Set<String> getKeys() {
        final Map<String, String> map = contextMap.get();
        if (map != null) {
            // Unlike copyContextMap, this returns the live key set, so removing a key from it
            // removes that entry from the map.
            return map.keySet();
        }
        return null;
    }

    @Override
    public void remove(final String key) {
        final Map<String, String> map = contextMap.get();
        if (map != null) {
            map.remove(key);
        }
    }
}
