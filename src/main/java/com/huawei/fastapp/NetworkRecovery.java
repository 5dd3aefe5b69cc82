package com.huawei.fastapp;

import android.app.Application;

/**
 * What runs again once the network is back (the mine page hides its no-network bar): the
 * store's configuration checks that the center runs when it starts (FastAppCenterActivity's
 * initCommon) and that cannot have succeeded offline. Each check keeps its own once-a-day rule.
 */
public final class NetworkRecovery {
    private NetworkRecovery() {
    }

    public static void recover(Application application) {
        WhiteListUpdater.checkSupportCountryUpdate(application, false);
        WhiteListUpdater.checkWhitelistUpdate(application, false, null);
        AppUpdateScheduler.checkUpdate(application, false);
    }
}
