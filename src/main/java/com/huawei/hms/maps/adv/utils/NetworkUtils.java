/*
 * Answers one connectivity question from the cached app context, returning false at the first
 * missing piece.
 */
package com.huawei.hms.maps.adv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.maps.foundation.cache.ContextDataCache;

/** Whether the device has a connected network (false without an app context). */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * False when the context or ConnectivityManager is absent, when no network is active, or when
     * the active one is not connected.
     */
    public static boolean isNetworkAvailable() {
        Context context = ContextDataCache.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
