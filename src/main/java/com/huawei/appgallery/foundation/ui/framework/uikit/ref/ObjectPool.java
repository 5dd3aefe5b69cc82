/*
 * Process-wide map from random long ids to objects, reached through a single eagerly created
 * instance. add stores a non-null object under a fresh SecureRandom id, and get and remove take
 * that id.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.ref;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class ObjectPool {
    private static ObjectPool instance = new ObjectPool();

    private ObjectPool() {}

    public static ObjectPool getInstance() {
        return instance;
    }

    SecureRandom random = new SecureRandom();

    private Map<Long, Object> pool = new HashMap<>();

    public Long add(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null.");
        }

        Long id = random.nextLong();
        pool.put(id, value);
        return id;
    }

    public Object get(Long id) {
        // Returns null for an unknown or removed id.
        return pool.get(id);
    }

    public void remove(Long id) {

        pool.remove(id);
    }
}
