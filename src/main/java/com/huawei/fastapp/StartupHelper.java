package com.huawei.fastapp;

import android.content.Context;

/**
 * StartupHelper
 */
public class StartupHelper {
    /**
     * Sends the network broadcast when the host is enabled and a receiver exists,
     * otherwise opens the wireless settings.
     *
     * @param context context, ignored when null
     */
    public static void init(Context context) {
        if (null == context) {
            return;
        }

        // The broadcast needs both an enabled host and a registered receiver; if either is
        // missing, wireless settings open instead.
        if (!DeviceUtils3.isHostEnabled() || !NetworkSettingsUtil.hasNetworkReceiver(context)) {
            NetworkSettingsUtil.openWirelessSettings(context);
            return;
        }
        NetworkSettingsUtil.sendNetworkBroadcast(context);
    }
}
