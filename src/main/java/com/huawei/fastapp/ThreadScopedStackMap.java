/*
 * Keeps, separately for each thread, named stacks of strings. Values pushed on one thread are
 * never seen by another. pushValue creates the thread's map and the key's stack on first use,
 * popValue takes the newest value, copyStack returns a snapshot, and clearStack empties a stack
 * but keeps its key.
 */
package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class ThreadScopedStackMap {
    public final ThreadLocal<Map<String, Deque<String>>> stacks = new ThreadLocal();

    public void pushValue(String key, String value) {
        // A null key is ignored without error.
        if (key != null) {
            Map map = this.stacks.get();
            if (map == null) {
                map = new HashMap();
                this.stacks.set(map);
            }
            Deque deque = (Deque) map.get(key);
            if (deque == null) {
                deque = new ArrayDeque();
            }
            // ArrayDeque rejects null elements, so pushing a null value throws
            // NullPointerException.
            deque.push(value);
            map.put(key, deque);
        }
    }

    public String popValue(String key) {
        if (key == null) {
            return null;
        }
        Map map = this.stacks.get();
        if (map == null) {
            return null;
        }
        Deque deque = (Deque) map.get(key);
        if (deque == null) {
            return null;
        }
        // Returns null when the thread or key has no stack. If the stack exists but is empty, for
        // example after clearStack, ArrayDeque.pop throws NoSuchElementException.
        return (String) deque.pop();
    }

    public Deque<String> copyStack(String key) {
        if (key == null) {
            return null;
        }
        Map map = this.stacks.get();
        if (map == null) {
            return null;
        }
        Deque deque = (Deque) map.get(key);
        if (deque == null) {
            return null;
        }
        // The copy keeps the newest-first order, and changes to it do not affect the stored stack.
        return new ArrayDeque(deque);
    }

    public void clearStack(String key) {
        if (key != null) {
            Map map = this.stacks.get();
            if (map != null) {
                Deque deque = (Deque) map.get(key);
                if (deque != null) {
                    deque.clear();
                }
            }
        }
    }
}
