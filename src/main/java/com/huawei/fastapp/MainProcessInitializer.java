package com.huawei.fastapp;

import android.app.Application;

import com.huawei.fastapp.core.NetworkMonitor;

/**
 * What the main process starts on every start, whatever the agreement (FastApplication.onProcessStart):
 * the network monitor (connectivity and network type) that the engine instances of the store's
 * cards read, as the runtime processes start it in FastApplicationInitUnit.initActivityLifecycle.
 */
public final class MainProcessInitializer {
    private MainProcessInitializer() {
    }

    public static void init() {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            NetworkMonitor.getInstance().init(application);
        }
    }
}
