package com.huawei.fastapp;

/**
 * A resource id of a skin pack found for an app resource id, with the skin and pack it was found in.
 */
public final class ResourceCacheEntry {
    private final int originResId;

    private final int resId;

    private final String entryName;

    private final String typeName;

    private final String location;

    private final String skinName;

    public ResourceCacheEntry(int originResId, int resId, String entryName, String typeName, String location,
            String skinName) {
        this.originResId = originResId;
        this.resId = resId;
        this.entryName = entryName;
        this.typeName = typeName;
        this.location = location;
        this.skinName = skinName;
    }

    public int getResId() {
        return resId;
    }

    public String getLocation() {
        return location;
    }

    public String getSkinName() {
        return skinName;
    }

    @Override
    public String toString() {
        return "ResourceCacheEntry{originResId=" + originResId + ", resId=" + resId + ", " + typeName + "/"
                + entryName + ", location=" + location + ", skin=" + skinName + "}";
    }
}
