package com.huawei.fastapp;

import android.app.Activity;

/**
 * The game screen's lifecycle, with the game it shows: what QuickGameLoader hears through
 * GameLifecycleDispatcher.
 */
public interface GameLifecycleListener {
    void onActivityCreate(Activity activity, String appId);

    void onActivityStart(Activity activity, String appId);

    void onActivityRestart(Activity activity, String appId);

    void onActivityResume(Activity activity, String appId);

    void onActivityPause(Activity activity, String appId);

    void onActivityStop(Activity activity, String appId);

    void onActivityDestroy(Activity activity, String appId);
}
