package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Network state questions of the store kits, answered by DeviceStateKit.
 */
public final class NetworkTypes {
    private NetworkTypes() {
    }

    /**
     * The HTTP proxy of the default network, or null when it has none (or the context is null).
     */
    public static Proxy getProxy(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo info = manager == null ? null : manager.getDefaultProxy();
        if (info == null || info.getHost() == null || info.getPort() <= 0) {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(info.getHost(), info.getPort()));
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
     * Whether video may use the network without asking: a Wi-Fi connection that is no hotspot.
     */
    public static boolean canUseNetwork(Context context) {
        return isWifiConnected(context) && !isHotspotWifi(context);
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
