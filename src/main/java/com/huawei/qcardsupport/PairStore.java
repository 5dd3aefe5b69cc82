/*
 * Keeps, per string key, a value paired with an integer priority; putting a key again replaces its
 * earlier pair.
 */
package com.huawei.qcardsupport;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Store value & priority in a pair.
 */
class PairStore {
    private final Map<String, Pair<Object, Integer>> entries = new HashMap<>();

    public void put(String key, Object value, int priority) {
        entries.put(key, new Pair<Object, Integer>(value, priority));
    }

    @NonNull
    public Map<String, Pair<Object, Integer>> getEntries() {
        // Returns the live map, not a copy.
        return entries;
    }
}
