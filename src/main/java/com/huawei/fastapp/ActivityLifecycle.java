package com.huawei.fastapp;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivityLifecycle {
    void onPause();

    void onResume();

    void onDestroy();

    /**
     * Handles a key press on a screen (ScreenConfig); true when handled.
     */
    interface KeyHandler {
        boolean handle(@NonNull Activity activity, int keyCode);
    }

    /**
     * Runs at a lifecycle step of a screen (ScreenConfig).
     */
    interface LifecycleHandler {
        void handle(@NonNull Activity activity);
    }
}
