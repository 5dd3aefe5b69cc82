package com.huawei.quickapp.framework.bridge;

import java.util.HashMap;
import java.util.Stack;

/**
 * A HashMap that also keeps its keys in the order they were last put, most recent on top; the
 * bridge sends the pending calls of the instance that was touched last first. remove drops the
 * entry and leaves the key in the stack; removeFromMapAndStack drops both.
 */
public class QAHashMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final Stack<String> mInstanceStack = new Stack<>();

    @Override
    public V put(K key, V value) {
        if (key != null) {
            String id = key.toString();
            mInstanceStack.remove(id);
            mInstanceStack.push(id);
        }
        return super.put(key, value);
    }

    public Stack<String> getInstanceStack() {
        return mInstanceStack;
    }

    public V removeFromMapAndStack(String key) {
        mInstanceStack.remove(key);
        return super.remove(key);
    }
}
