package com.huawei.fastapp;

import android.util.SparseArray;

/**
 * Remembers, per app resource id, the skin pack resource found for it under the current skin
 * (SkinResourceUtils), so that the name lookup runs once.
 */
public final class ResourceCacheManager {
    private static final SparseArray<ResourceCacheEntry> ENTRIES = new SparseArray<>();

    private ResourceCacheManager() {
    }

    public static synchronized ResourceCacheEntry getEntry(int originResId, String attrValueType) {
        return ENTRIES.get(originResId);
    }

    public static synchronized void putEntry(int originResId, int targetResId, String entryName, String typeName,
            String location) {
        ENTRIES.put(originResId, new ResourceCacheEntry(originResId, targetResId, entryName, typeName, location,
                SkinConfig.getCurrentSkinName()));
    }
}
