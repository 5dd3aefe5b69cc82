package com.huawei.fastapp;

import android.content.Context;

/**
 * Opens the device's network pages from the store's error and loading screens.
 */
public final class NetworkSettingsUtils {
    private NetworkSettingsUtils() {
    }

    public static void open(Context context) {
        NetworkSettingsUtil.openWirelessSettings(context);
    }

    public static void openNetworkSettings(Context context) {
        NetworkSettingsUtil.openWirelessSettings(context);
    }

    /**
     * Without a diagnosis tool of its own, the check of the connection happens on the device's
     * network page.
     */
    public static void openNetDiagnose(Context context) {
        NetworkSettingsUtil.openWirelessSettings(context);
    }
}
