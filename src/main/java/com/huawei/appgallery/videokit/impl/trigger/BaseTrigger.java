/*
 * Keeps observers in a thread-safe map keyed by string, at most one observer per key. Subclasses
 * iterate the map to notify them.
 */
package com.huawei.appgallery.videokit.impl.trigger;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseTrigger<T> {

    protected ConcurrentHashMap<String, T> obervers = new ConcurrentHashMap<>();

    public void registerObserver(String key, T t) {
        if (obervers != null) {
            T oberver = obervers.get(key);
            // Registering the same instance again under its key does nothing. A different instance
            // replaces the earlier one.
            if (oberver != null && oberver == t) {
                return;
            }
            obervers.put(key, t);
        }
    }

    public void unregisterObserver(String key) {
        if (obervers != null && !obervers.isEmpty()) {
            obervers.remove(key);
        }
    }
}
