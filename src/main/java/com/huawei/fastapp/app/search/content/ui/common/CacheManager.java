/*
 * Keeps a process-wide map of arbitrary objects by key behind one lazily created instance,
 * guarding every access with one shared lock.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    private static final Map<String, Object> cache = new HashMap<>();
    /**
     * Volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile CacheManager instance;
    private static final Object lock = new Object();

    private CacheManager() {
    }

    @NonNull
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // Rechecked under the lock so racing threads create only one instance.
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public void put(@NonNull String key, @NonNull Object value) {
        synchronized (lock) {
            // Replaces any earlier value for the key.
            cache.put(key, value);
        }
    }

    @Nullable
    public Object get(@NonNull String key) {
        Object value;
        synchronized (lock) {
            // Null when the key is absent.
            value = cache.get(key);
        }
        return value;
    }

    public void remove(@NonNull String key) {
        synchronized (lock) {
            cache.remove(key);
        }
    }
}
