package com.huawei.appgallery.foundation.storage.bean;

/**
 * One storage place of the app (StorageUtils): its path, free and total space in bytes, and which
 * kind of storage it is.
 */
public class StorageInfo {
    /**
     * The kinds of storage StorageUtils reads: the system data partition, the inner sdcard and the
     * shared storage.
     */
    public enum StorageType {
        SYSTEM_STORAGE,
        INNER_SDCARD,
        SHARED_STORAGE
    }

    private String storagePath;

    private long freeSpace;

    private long totalSpace;

    private StorageType storageType;

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }
}
