package com.huawei.fastapp;

/**
 * Told when a web-app page's web view or its container scrolls, so native components follow it.
 */
public interface ScrollChangeListener {
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
