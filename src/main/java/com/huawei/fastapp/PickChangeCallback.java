package com.huawei.fastapp;

/**
 * Told when a picker column comes to rest on another item: its index and text.
 */
public interface PickChangeCallback {
    void onPickChange(int index, String item);
}
