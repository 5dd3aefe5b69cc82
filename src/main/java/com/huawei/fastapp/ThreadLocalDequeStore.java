/*
 * Keeps, for each thread, a map of named string stacks. pushValue creates the map and the stack on
 * first use. The other methods read or change only the calling thread's stacks and return null or
 * do nothing when either is absent.
 */
package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class ThreadLocalDequeStore {
    /**
     * Each thread sees only its own map, so a value pushed on one thread cannot be popped on
     * another.
     */
    public final ThreadLocal<Map<String, Deque<String>>> store = new ThreadLocal<>();

    public void clearDeque(String key) {
        if (key == null) {
            return;
        }
        Map<String, Deque<String>> storeMap = store.get();
        if (storeMap == null) {
            return;
        }
        Deque<String> deque = storeMap.get(key);
        if (deque == null) {
            return;
        }
        deque.clear();
    }

    public Deque<String> copyDeque(String key) {
        if (key == null) {
            return null;
        }
        Map<String, Deque<String>> storeMap = store.get();
        if (storeMap == null) {
            return null;
        }
        Deque<String> deque = storeMap.get(key);
        if (deque == null) {
            return null;
        }
        // Returns a copy, so changes to it leave the stored stack untouched; it iterates from the
        // most recently pushed value.
        return new ArrayDeque<>(deque);
    }

    public String popValue(String key) {
        if (key == null) {
            return null;
        }
        Map<String, Deque<String>> storeMap = store.get();
        if (storeMap == null) {
            return null;
        }
        Deque<String> deque = storeMap.get(key);
        if (deque == null) {
            return null;
        }
        // pop on an empty stack, e.g. after clearDeque, throws NoSuchElementException rather than
        // returning null.
        return deque.pop();
    }

    public void pushValue(String key, String value) {
        if (key == null) {
            return;
        }
        Map<String, Deque<String>> storeMap = store.get();
        if (storeMap == null) {
            storeMap = new HashMap<>();
            store.set(storeMap);
        }
        Deque<String> deque = storeMap.get(key);
        if (deque == null) {
            deque = new ArrayDeque<>();
        }
        // push adds at the head, so popValue returns values last-in-first-out. A null value makes
        // ArrayDeque throw NullPointerException.
        deque.push(value);
        // Needed for a newly created stack; for an existing one it stores the same object again.
        storeMap.put(key, deque);
    }
}
