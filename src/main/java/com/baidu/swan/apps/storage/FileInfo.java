package com.baidu.swan.apps.storage;

/**
 * A file that a smart program keeps in its store: its path, size in bytes and time of creation.
 */
public class FileInfo {
    private String path;
    private long size;
    private long createdTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
