package com.huawei.fastapp;

/**
 * One audio file picked in the album's audio chooser.
 */
public class MediaItem {
    private final String path;

    private final String mimeType;

    private final long size;

    public MediaItem(String path, String mimeType, long size) {
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }
}
