/*
 * Process-wide registry that maps generated long ids to objects, so an object can be handed around
 * by id and looked up later. put draws ids from a counter starting at 1 that never reuses a value,
 * and entries stay until remove is called.
 */
package com.huawei.appgallery.ui.dialog.util;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Object pool.
 */
public class ObjectPool {
    private static final ObjectPool INSTANCE = new ObjectPool();
    private final LongSparseArray<Object> mObjs = new LongSparseArray<>();
    private final AtomicLong mUniqueId = new AtomicLong(0);

    private ObjectPool() {
    }

    public static ObjectPool getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T get(long id) {
        // Unchecked cast: a wrong type parameter only fails at the caller's use site. An unknown
        // id returns null.
        return (T) mObjs.get(id);
    }

    public long put(Object obj) {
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
