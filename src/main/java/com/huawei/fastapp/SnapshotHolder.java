package com.huawei.fastapp;

/**
 * A keyed reference to a layout widget that can be applied.
 */
public interface SnapshotHolder {
    /**
     * Implementations receive the snapshot and value through the setters below.
     */
    LayoutWidget getResult();

    void apply();

    void setSnapshot(LayoutWidget snapshot);

    void setValue(Object value);

    ApplyOperation getLayoutState();

    Object getKey();
}
