/*
 * Process-wide static cache of tab responses keyed by string, backed by a ConcurrentHashMap so
 * callers on different threads can share it. It holds entries until they are removed or clearAll
 * runs.
 */
package com.huawei.appmarket.framework.data.cache;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TaskFragment;
import com.huawei.appmarket.sdk.log.AppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TabDataCache {
    private static final String TAG = "TabDataCache";
    private static Map<String, TaskFragment.Response> cache = new ConcurrentHashMap<>();

    /**
     * A null or empty key is logged and ignored; the response must be non-null, because
     * ConcurrentHashMap rejects null values.
     */
    public static void putResponse(String cacheKey, TaskFragment.Response response) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            AppLogger.printError(TAG, "put, key = " + cacheKey);
            return;
        }

        cache.put(cacheKey, response);
    }

    /**
     * Returns null both for a rejected key and for a key with no entry.
     */
    public static TaskFragment.Response getResponse(String cacheKey) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            AppLogger.printError(TAG, "get, key = " + cacheKey);
            return null;
        }

        return cache.get(cacheKey);
    }

    /**
     * An empty key is ignored silently here, unlike put and get, which log it.
     */
    public static void removeResponse(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        cache.remove(cacheKey);
    }

    public static void clearAll() {
        cache.clear();
    }
}
