/*
 * Answers connectivity questions from the active network that the system connectivity service
 * reports. Each public check goes through activeNetwork, which returns null for a null context or
 * a missing service, and a null result always reads as false.
 */
package com.huawei.fastapp.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks for the screens, read from the system connectivity service.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // The application context's service is used when there is one, else the given context's
        // own.
        Object service = context.getApplicationContext() == null
            ? context.getSystemService(Context.CONNECTIVITY_SERVICE)
            : context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return null;
        }
        return ((ConnectivityManager) service).getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Adds the availability flag to the connected test, so this is the stricter of the first
        // two checks.
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is tested, so Wi-Fi that is connected but not active is not
        // seen.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
