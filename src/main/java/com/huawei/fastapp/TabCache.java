/*
 * Process-wide static caches for tab data, all keyed by string: fetched TaskFragment responses,
 * string values, integer counts, and a set of keys marked valid. Every accessor ignores a null or
 * empty key, so writes and removals do nothing and reads return null, 0 or false; the two response
 * methods also log that key. responseCache and validKeys are concurrent collections, while
 * stringCache and countCache are plain HashMaps.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TabCache {
    public static final String TAG = "TabDataCache";

    public static Map<String, TaskFragment.Response> responseCache = new ConcurrentHashMap<>();

    public static Map<String, String> stringCache = new HashMap<>();

    public static Map<String, Integer> countCache = new HashMap<>();

    public static CopyOnWriteArraySet<String> validKeys = new CopyOnWriteArraySet<>();

    /**
     * Clears responses, valid keys and counts; stringCache keeps its entries.
     */
    public static void clearAll() {
        responseCache.clear();
        validKeys.clear();
        countCache.clear();
    }

    public static TaskFragment.Response getResponse(String key) {
        if (key == null || key.isEmpty()) {
            AppLogger.log(TAG, "get, key = " + key);
            return null;
        }
        return responseCache.get(key);
    }

    public static void initCountKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        countCache.put(key, 0);
    }

    public static void initStringKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        stringCache.put(key, "");
    }

    /**
     * Example: a key that was never put or initialised reads 0, the same as right after
     * initCountKey.
     */
    public static int getCount(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        Integer value = countCache.get(key);
        if (value == null) {
            return 0;
        } else {
            return value.intValue();
        }
    }

    /**
     * Returns null for an unknown key but "" after initStringKey, so callers can tell the two
     * apart.
     */
    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return stringCache.get(key);
    }

    public static boolean isValid(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // Validity is tracked apart from responseCache, so a key can be valid without a stored
        // response.
        return validKeys.contains(key);
    }

    public static void markValid(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        validKeys.add(key);
    }

    public static void putResponse(String key, TaskFragment.Response response) {
        if (key == null || key.isEmpty()) {
            AppLogger.log(TAG, "put, key = " + key);
            return;
        }
        responseCache.put(key, response);
    }

    public static void removeValid(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        validKeys.remove(key);
    }

    public static void removeResponse(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        responseCache.remove(key);
    }

    public static void putCount(String key, int count) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        countCache.put(key, count);
    }

    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        stringCache.put(key, value);
    }
}
