package com.huawei.fastapp;

/**
 * Implemented by an activity that waits for its first tab's first page to load.
 */
public interface FirstTabSuccessListener {
    void onFirstTabSuccess();
}
