package com.huawei.fastapp;

public interface PlaybackCallbacks {
    void onStart3();

    void onStop2();

    void onRelease();
}
