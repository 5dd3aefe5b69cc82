package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Readies an uninstall-and-restart of a quick app (AppLifetimeManager.uninstallAndRestart): called
 * after the running entry is dropped and before the uninstall starts; the relaunch follows the
 * uninstall callback.
 */
public final class UninstallRestartHelper {
    private static final String TAG = "UninstallRestartHelper";

    private static final UninstallRestartHelper INSTANCE = new UninstallRestartHelper();

    private UninstallRestartHelper() {
    }

    public static UninstallRestartHelper getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        FastLogUtils.iF(TAG, "prepare uninstall and restart");
    }
}
