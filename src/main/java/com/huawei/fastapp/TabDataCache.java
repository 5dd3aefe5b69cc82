/*
 * Process-wide static store for tab pages: a set of valid keys, a thread-safe map of task
 * responses by key, int and string maps by key, and the current tab name. Every keyed method
 * ignores a null or empty key, returning 0, null or false, or doing nothing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TabDataCache {
    public static final String TAG = "TabDataCache";

    /**
     * Copy-on-write set, so isValidKey can read while other threads add or remove keys.
     */
    public static CopyOnWriteArraySet<String> validKeys = new CopyOnWriteArraySet<>();

    public static Map<String, TaskFragment.Response> responseCache = new ConcurrentHashMap<>();

    /**
     * addIntKey puts 0 and getInt also answers 0 for a missing key, so the two cases cannot be
     * told apart.
     */
    public static Map<String, Integer> intValues = new HashMap<>();

    public static Map<String, String> stringValues = new HashMap<>();

    public static String currentTab = "";

    public static void addValidKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        validKeys.add(key);
    }

    /**
     * Empties responses, valid keys and int values; string values and the current tab are left as
     * they are.
     */
    public static void clearAll() {
        responseCache.clear();
        validKeys.clear();
        intValues.clear();
    }

    /**
     * Overwrites any existing value with 0; for example putInt("a", 5) then addIntKey("a") makes
     * getInt("a") return 0.
     */
    public static void addIntKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        intValues.put(key, 0);
    }

    public static void addStringKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        stringValues.put(key, "");
    }

    /**
     * Unlike the other keyed methods, an empty key is logged here and in putResponse before
     * returning.
     */
    public static TaskFragment.Response getResponse(String key) {
        if (key == null || key.isEmpty()) {
            Logger6.e(TAG, "get, key = " + key);
            return null;
        }
        return responseCache.get(key);
    }

    public static int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Integer integer = intValues.get(key);
        if (integer == null) {
            return 0;
        }
        return integer;
    }

    public static String getCurrentTab() {
        return currentTab;
    }

    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return stringValues.get(key);
    }

    public static boolean isValidKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return validKeys.contains(key);
    }

    public static void putResponse(String key, TaskFragment.Response r) {
        if (key == null || key.isEmpty()) {
            Logger6.e(TAG, "put, key = " + key);
            return;
        }
        responseCache.put(key, r);
    }

    public static void removeResponse(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        responseCache.remove(key);
    }

    public static void removeValidKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        validKeys.remove(key);
    }

    public static void putInt(String key, int i) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        intValues.put(key, i);
    }

    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        stringValues.put(key, value);
    }

    public static void setCurrentTab(String currentTab) {
        TabDataCache.currentTab = currentTab;
    }
}
