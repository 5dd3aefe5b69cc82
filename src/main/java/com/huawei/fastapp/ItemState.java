/*
 * Mutable record of one item's status, offset, timestamp, size and count, keyed by id and name.
 * The same two strings are also read back as source and destination paths. Width, bitrate and
 * framerate start at -1, while the other numbers start at zero.
 */
package com.huawei.fastapp;

public class ItemState {
    public int status;
    public int offset;
    public String id;
    public String name;
    public long timestamp;
    public int height;
    public int count;

    /**
     * A video to compress (VideoModule's entry: id = source path, name = destination path): the wanted width, bit
     * rate and frame rate, -1 when unspecified; the height is the field above.
     */
    public int width = -1;

    public int bitrate = -1;

    public int framerate = -1;

    /**
     * Only id and name are set here; status, offset, timestamp, height and count stay 0 until
     * their setters run.
     */
    public ItemState(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Returns id itself, so setId also changes the source path; likewise, getDestPath returns name
     * and follows setName.
     */
    public String getSrcPath() {
        return id;
    }

    public String getDestPath() {
        return name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }
}
