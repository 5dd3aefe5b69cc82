/*
 * Checks whether the device has an active network, using the system ConnectivityManager.
 */
package com.baidu.poly.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 查询网络状况的工具类
 */
public class NetWorkUtils {

    /**
     * A network that is still connecting also counts as connected; a null NetworkInfo gives false.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Returns null for a null context, a missing service, or a SecurityException, which Android
     * throws when the network-state permission is missing.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
            }
        } catch (SecurityException ignored) {

        }
        return info;
    }
}
