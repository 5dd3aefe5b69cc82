package com.huawei.fastapp;

import android.app.Application;

import com.huawei.fastapp.core.NetworkStateMonitor;

/**
 * What the main process starts on every start, whatever the agreement (FastApplication.onProcessStart):
 * the network state monitor, which follows the connection type for the store screens.
 */
public final class MainProcessInitializer {
    private MainProcessInitializer() {
    }

    public static void init() {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            NetworkStateMonitor.getInstance().init(application);
        }
    }
}
