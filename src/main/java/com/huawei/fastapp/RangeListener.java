package com.huawei.fastapp;

/**
 * Listener for changes to a range of items.
 */
public interface RangeListener {

    /**
     * Both callbacks take the start index first and the item count second.
     */
    void onRangeRemoved(int startIndex, int itemCount);

    void onRangeInserted(int startIndex, int itemCount);
}
