package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The game service's view of the running game (QuickGameLoader: onGameLaunch/onGameResume/release; GameLauncher
 * tracks the same three points). It keeps which game runs, from which launch source; the device's game service
 * is not present in this build, so launch and resume are only recorded and logged as not available.
 */
public final class GameServiceHelper {
    private static final String TAG = "GameServiceHelper";

    private static final GameServiceHelper INSTANCE = new GameServiceHelper();

    private String packageName;

    private String source;

    private GameServiceHelper() {
    }

    public static GameServiceHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void onGameLaunch(Activity activity, String source, GameLaunchInfo info) {
        record(activity, source, info == null ? null : info.getPackageName());
    }

    public synchronized void onGameLaunch(Activity activity, String source, CardInfo3 info) {
        record(activity, source, info == null ? null : info.getPackageName());
    }

    private void record(Activity activity, String source, String packageName) {
        if (activity == null || packageName == null) {
            return;
        }
        this.packageName = packageName;
        this.source = source;
        FastLogUtils.iF(TAG, "game launched: " + packageName + " from " + source + "; game service not available");
    }

    public synchronized void onGameResume(Activity activity) {
        if (activity == null || packageName == null) {
            return;
        }
        FastLogUtils.iF(TAG, "game resumed: " + packageName + "; game service not available");
    }

    public synchronized void release() {
        packageName = null;
        source = null;
    }
}
