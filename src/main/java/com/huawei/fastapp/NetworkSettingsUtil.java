/*
 * Static helpers for network handling. They open the system wireless or Wi-Fi settings screens,
 * report whether a network or Wi-Fi is currently available, and look for or send a broadcast on a
 * fixed action to one package. Every public entry point except hasBroadcastReceiver returns
 * quietly, or returns false, when the context is null. The settings launches swallow the case
 * where no activity handles the intent.
 */
package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkSettingsUtil {
    public static final String TAG = "NetWorkUtil";

    /**
     * The methods below use this value as a literal, so changing the constant alone does not
     * change what they query or send.
     */
    public static final String ACTION_NETWORK_RECV = "HMS_FOR_CAR_SETTINGS_NETWORK_RECV";

    public static final String VENDOR_PACKAGE = "com.huawei.hmsforcar.vendor";

    public static final String PERMISSION_SETTINGS_RECV = "com.huawei.intelligentcar.permission.SETTINGS_RECV";

    public static void openWirelessSettings(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        // Needed because the context may not be an Activity, and a start from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityLauncher.startActivity(context, intent, null);
        } catch (ActivityNotFoundException ignored) {
            // no activity handles the settings intent
        }

    }

    public static void openWifiSettings(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityLauncher.startActivity(context, intent, null);
        } catch (ActivityNotFoundException ignored) {
            // no activity handles the settings intent
        }

    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else if (context.getApplicationContext() == null) {
            return false;
        } else {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The instanceof test
            // also yields false when the service is null.
            Object connectivityManagerObject = context.getApplicationContext().getSystemService("connectivity");
            if (connectivityManagerObject instanceof ConnectivityManager) {
                NetworkInfo networkInfo = ((ConnectivityManager)connectivityManagerObject).getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, which makes
                // the result false.
                return networkInfo != null && networkInfo.isAvailable();
            } else {
                return false;
            }
        }
    }

    public static boolean hasNetworkReceiver(Context context) {
        if (context == null) {
            return false;
        } else {
            return hasBroadcastReceiver(context, "HMS_FOR_CAR_SETTINGS_NETWORK_RECV");
        }
    }

    public static boolean hasBroadcastReceiver(Context context, String action) {
        // True when at least one installed receiver matches the bare action. Flags 0 means no
        // extra match filtering.
        return context.getPackageManager().queryBroadcastReceivers(new Intent(action), 0).size() > 0;
    }

    public static boolean isWifiEnabled2(Context context) {
        if (context != null) {
            Object wifiManager = context.getApplicationContext().getSystemService("wifi");
            if (wifiManager instanceof WifiManager) {
                // Reports only whether the Wi-Fi radio is switched on, not whether it is
                // connected.
                return ((WifiManager)wifiManager).isWifiEnabled();
            }
        }

        return false;
    }

    public static void sendNetworkBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent callIntent = new Intent();

        try {
            // Limits delivery to receivers in this one package.
            callIntent.setPackage("com.huawei.hmsforcar.vendor");
        } catch (IllegalArgumentException ignored) {
            // the broadcast is still sent without a target package
        }

        callIntent.setAction("HMS_FOR_CAR_SETTINGS_NETWORK_RECV");
        // Only receivers that hold this permission receive the broadcast.
        context.sendBroadcast(callIntent, "com.huawei.intelligentcar.permission.SETTINGS_RECV");
    }

}
