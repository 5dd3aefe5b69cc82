package com.huawei.fastapp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listeners kept under a key each; a second register under the same key replaces the first.
 */
public class DataRegistry<T> {
    protected Map<String, T> listenerMap = new LinkedHashMap<>();

    public synchronized void register(String key, T listener) {
        listenerMap.put(key, listener);
    }

    public synchronized void unregister(String key) {
        listenerMap.remove(key);
    }
}
