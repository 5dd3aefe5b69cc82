/*
 * Three no-argument callbacks: a search click, a back click and release.
 */
package com.huawei.fastapp;

public interface PlaybackCallbacks {
    void onSearchClick();

    void onBackClick();

    void onRelease();
}
