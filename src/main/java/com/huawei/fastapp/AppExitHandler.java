package com.huawei.fastapp;

import android.content.Context;

/**
 * Ends the store when it must restart: finishes every activity on the store's stack.
 */
public final class AppExitHandler {
    private static final String TAG = "AppExitHandler";

    private static final AppExitHandler INSTANCE = new AppExitHandler();

    private AppExitHandler() {
    }

    public static AppExitHandler getInstance() {
        return INSTANCE;
    }

    public void onExit(Context context) {
        AppLogger.info(TAG, "onExit");
        ActivityStackManager.getInstance().finishAll();
    }
}
