/*
 * Holds the mutable state of one track or task as public fields with plain getters and setters,
 * none of which check or copy values. Identity is the key: equals compares the getKey values of
 * two MediaTrack objects, so the key must be set before equals is called on this object.
 * getTimestampUs is the only derived value; it converts timestamp through TimeUtils.convertTime.
 */
package com.huawei.fastapp;

import java.util.List;

public abstract class MediaTrack extends BaseModel {
    public long duration = 0L;
    public long progress = 0L;
    public int priority;
    public byte[] data;
    public CompressionMethod2 source;
    public TaskRequest request;
    public AesExtraData listener;
    public long timestamp;
    public long startOffset = 0L;
    /**
     * Starts as EncryptionMethod.NONE; duration, progress and startOffset start at 0, and the
     * other fields take Java defaults.
     */
    public EncryptionMethod state = EncryptionMethod.NONE;
    public List<BinaryPayload> items;
    public int index;
    public String key;
    public int count;
    public boolean done;
    public boolean visible;
    public boolean enabled;
    public boolean shared;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(EncryptionMethod state) {
        this.state = state;
    }

    public void setItems(List<BinaryPayload> items) {
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * The array is stored as given, so later changes by the caller show through here.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequest(TaskRequest request) {
        this.request = request;
    }

    public AesExtraData getListener() {
        return this.listener;
    }

    public long getDuration() {
        return this.duration;
    }

    public CompressionMethod2 getSource() {
        return this.source;
    }

    @Override
    public boolean equals(Object obj) {
        // Null or a non-MediaTrack gives false; otherwise only the keys decide, so two tracks with
        // equal keys are equal whatever their other fields, and a null key on this object throws
        // NullPointerException.
        return obj == null?false:(!(obj instanceof MediaTrack)?false:this.getKey().equals(((MediaTrack) obj).getKey()));
    }

    public long getStartOffset() {
        return this.startOffset;
    }

    public EncryptionMethod getState() {
        return this.state;
    }

    /**
     * Returns the stored list itself, so changes to it change this track's items.
     */
    public List<BinaryPayload> getItems() {
        return this.items;
    }

    public int getIndex() {
        return this.index;
    }

    public String getKey() {
        return this.key;
    }

    public int getCount() {
        return this.count;
    }

    public byte[] getData() {
        return this.data;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Passes timestamp through TimeUtils.convertTime on each call and leaves the field unchanged.
     */
    public long getTimestampUs() {
        return TimeUtils.convertTime(this.timestamp);
    }

    public long getProgress() {
        return this.progress;
    }

    public int getPriority() {
        return this.priority;
    }

    public TaskRequest getRequest() {
        return this.request;
    }

    public boolean isDone() {
        return this.done;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isShared() {
        return this.shared;
    }

    public void setListener(AesExtraData listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSource(CompressionMethod2 source) {
        this.source = source;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * done changes only through this setter; nothing in this class sets it otherwise.
     */
    public void setDone(boolean done) {
        this.done = done;
    }
}
