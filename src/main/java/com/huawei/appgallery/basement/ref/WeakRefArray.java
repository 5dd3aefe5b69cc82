/*
 * Maps caller-chosen long ids to weak references, so the stored objects can still be garbage
 * collected. get returns null when the id is absent or its object has been collected. Entries are
 * not dropped automatically, so callers remove ids themselves. Unlike ObjectPool, none of these
 * methods is synchronized.
 */
package com.huawei.appgallery.basement.ref;

import android.util.LongSparseArray;

import java.lang.ref.WeakReference;

/**
 * holding weak reference objects
 *
 */
public class WeakRefArray {
    private final LongSparseArray<WeakReference> mWeakRefs = new LongSparseArray<>();

    public <T> T get(long id) {
        WeakReference weakReference = mWeakRefs.get(id);
        if (weakReference != null) {
            try {
                T element = (T) (weakReference.get());
                return element;
            } catch (ClassCastException castEx) {
                // ignore
            }
        }
        return null;
    }

    public long put(long id, Object obj) {
        if (obj == null) {
            throw new NullPointerException("object must not be null.");
        }
        // Putting an id that is already present replaces its earlier reference.
        mWeakRefs.put(id, new WeakReference<>(obj));
        return id;
    }

    public void remove(long id) {
        mWeakRefs.remove(id);
    }
}
