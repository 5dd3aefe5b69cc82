package com.huawei.fastapp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one callback per key (a list's uri) for a trigger to dispatch to; a later callback under the
 * same key replaces the earlier one.
 */
public abstract class BaseTrigger<T> {
    protected ConcurrentHashMap<String, T> storeMap = new ConcurrentHashMap<>();

    public void registerCallback(String key, T callback) {
        if (key != null && callback != null) {
            storeMap.put(key, callback);
        }
    }

    public void unregisterCallback(String key) {
        if (key != null) {
            storeMap.remove(key);
        }
    }
}
