package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;

/**
 * Network state questions of the store kits, answered by DeviceStateKit.
 */
public final class NetworkTypes {
    private NetworkTypes() {
    }

    public static int getNetworkType(Context context) {
        return DeviceStateKit.getNetworkType(context);
    }

    public static int getWifiSignalLevel(Context context) {
        return DeviceStateKit.getWifiSignalLevel(context);
    }

    public static boolean hasActiveNetwork(Context context) {
        return DeviceStateKit.hasActiveNetwork(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return DeviceStateKit.hasActiveNetwork(context);
    }

    public static boolean isWifiConnected(Context context) {
        return DeviceStateKit.isWifiConnection(context);
    }

    /**
     * A hotspot is a metered Wi-Fi connection.
     */
    public static boolean isHotspotWifi(Context context) {
        return DeviceStateKit.isMeteredWifiConnection(context);
    }

    /**
     * Whether the store server of the home country answers: the reachability probe that
     * DeviceStateKit was set up with.
     */
    public static boolean isReachableInCountry(String homeCountry) {
        return DeviceStateKit.isReachable();
    }
}
