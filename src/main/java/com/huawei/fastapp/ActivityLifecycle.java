package com.huawei.fastapp;

public interface ActivityLifecycle {
    void onPause();

    void onResume();

    void onDestroy();
}
