/*
 * Lazily created singleton that forwards an integer key and value to every non-null
 * OnValueListener in the inherited listenerMap.
 */
package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerHub extends DataRegistry<OnValueListener> {
    public static volatile ListenerHub instance;

    public static Object lock = new Object();

    /**
     * Get the ListenerHub instance
     */
    public static ListenerHub getInstance() {
        // The volatile field is read once. Only when it is null does createInstance take the lock
        // and check again, so at most one hub is created.
        ListenerHub hub = instance;
        if (hub == null) {
            createInstance();
            hub = instance;
        }
        return hub;
    }

    /**
     * Instantiate ListenerHub
     */
    public static void createInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new ListenerHub();
            }
        }
    }

    /**
     * Inform all observers
     *
     * @param key Synced object key
     */
    public void dispatchToAll(Integer key, int value) {
        Map<String, OnValueListener> registered = listenerMap;
        // A null map or one with no listeners means there is nothing to dispatch.
        if (registered == null || registered.isEmpty()) {
            return;
        }
        for (Map.Entry<String, OnValueListener> listenerEntry : listenerMap.entrySet()) {
            OnValueListener listener = listenerEntry.getValue();
            if (listener == null) {
                continue;
            }
            // Each callback runs while holding the shared lock, so dispatches from different
            // threads never run listeners at the same time, and createInstance waits for a running
            // callback.
            synchronized (lock) {
                listener.onValue(key, value);
            }
        }
    }
}
