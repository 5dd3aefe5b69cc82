package com.huawei.fastapp;

import android.content.Context;

/**
 * Ends the store when it must restart: finishes every activity on the store's stack. Made with a
 * context and an app, it handles that hosted app's exit once its last page is gone (the engine's
 * destroy listener in FastApplicationInitUnit does the rest of the teardown itself).
 */
public final class AppExitHandler {
    private static final String TAG = "AppExitHandler";

    private static final AppExitHandler INSTANCE = new AppExitHandler();

    private final Context context;

    private final FastAppInfo3 appInfo;

    private AppExitHandler() {
        this(null, null);
    }

    public AppExitHandler(Context context, FastAppInfo3 appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    /**
     * Records the exit of the app this handler was made for; without one nothing happens.
     */
    public void handle() {
        if (context == null || appInfo == null) {
            return;
        }
        AppLogger.info(TAG, "app exit: " + appInfo.getPackageName() + " " + appInfo.getVersionName());
    }

    public static AppExitHandler getInstance() {
        return INSTANCE;
    }

    public void onExit(Context context) {
        AppLogger.info(TAG, "onExit");
        ActivityStackManager.getInstance().finishAll();
    }
}
