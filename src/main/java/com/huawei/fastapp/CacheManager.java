/*
 * Process-wide map of CacheEntry objects keyed by id, reached through a holder-class singleton.
 * updateEntry stores or drops an entry depending on whether the newly built entry reports itself
 * expired, and getCachedValue falls back to a throwaway entry built from the key.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {

    public final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    /**
     * An empty or unknown key gets the value of a new CacheEntry(key), which is not stored in the
     * map.
     */
    public String getCachedValue(String key) {
        CacheEntry entry = null;
        if (!TextUtils.isEmpty(key) && entries.containsKey(key)) {
            entry = entries.get(key);
        }

        if (entry == null) {
            entry = new CacheEntry(key);
        }

        return entry.getValue();
    }

    public void clearCache() {
        entries.clear();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The new entry replaces any existing entry for the id. An entry that is already expired
     * removes the id instead.
     */
    public void updateEntry(String id, int successTimes, int durationMinutes, int expirationEnable) {
        CacheEntry entry = new CacheEntry(id, successTimes, durationMinutes, expirationEnable);
        if (entry.isExpired()) {
            entries.remove(id);
        } else {
            entries.put(id, entry);
        }
    }

    public static class InstanceHolder {
        public static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }

}
