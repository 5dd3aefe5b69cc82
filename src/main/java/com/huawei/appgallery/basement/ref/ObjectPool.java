/*
 * Process-wide singleton registry that keeps strong references to objects under generated long
 * ids, so code can hand over an id and look the object up later. Entries stay in the pool until
 * remove is called with their id.
 */
package com.huawei.appgallery.basement.ref;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

public class ObjectPool {

    private static final ObjectPool INSTANCE = new ObjectPool();

    private final LongSparseArray<Object> mObjs = new LongSparseArray<>();
    private final AtomicLong mUniqueId = new AtomicLong(0);

    private ObjectPool() {}

    public static ObjectPool getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for an unknown or removed id. The cast is unchecked, so a wrong T only fails
     * where the caller uses the result.
     */
    public synchronized <T> T get(long id) {
        @SuppressWarnings("unchecked")
        T element = (T) mObjs.get(id);
        return element;
    }

    public long put(Object obj) {
        // Ids come from an atomic counter that starts at 0, so the first id is 1 and ids are never
        // reused. A null object still uses up an id before the private put throws.
        return put(mUniqueId.incrementAndGet(), obj);
    }

    public synchronized void remove(long id) {
        mObjs.remove(id);
    }

    private synchronized long put(long id, Object obj) {
        if (obj == null) {
            throw new NullPointerException("object must not be null.");
        }

        mObjs.put(id, obj);
        return id;
    }
}
