package com.huawei.fastapp;

import android.app.Activity;

/**
 * The host's listener of the loader screen's lifecycle (GameConfig2.getLifecycleListener): each
 * step with the activity and the hosted app's id. A host overrides the steps it needs.
 */
public interface HostLifecycleListener {
    default void onStart(Activity activity, String appId) {
    }

    default void onRestart(Activity activity, String appId) {
    }

    default void onResume(Activity activity, String appId) {
    }

    default void onPause(Activity activity, String appId) {
    }

    default void onStop(Activity activity, String appId) {
    }
}
