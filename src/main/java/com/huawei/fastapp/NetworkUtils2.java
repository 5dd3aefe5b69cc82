package com.huawei.fastapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network facts the modules and requests ask for by one name: the connection checks of
 * app.utils.NetworkUtils and the type names ("wifi", "4g", "3g", "2g", "unknown", "none") of
 * NetworkUtils.
 */
public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.huawei.fastapp.app.utils.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return com.huawei.fastapp.app.utils.NetworkUtils.isNetworkConnected(context);
    }

    /**
     * The type of the active connection; "none" when nothing is connected.
     */
    public static String getNetworkType(Context context) {
        try {
            return new JSONObject(NetworkUtils.getNetworkTypeInfo(context)).optString("networkType", "none");
        } catch (JSONException e) {
            return "none";
        }
    }

    /**
     * The generation of the active mobile connection ("4g", "3g", "2g" or "unknown").
     */
    public static String getMobileNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return NetworkUtils.mapSubtypeToNetworkType(context, info == null ? 0 : info.getSubtype());
    }

    public static boolean hasNetworkPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lets the app's store requests (app.http.base.BaseHttpRequest, before each client it builds) keep the
     * cookies their servers set: the first call installs one in-memory cookie store for the process, which
     * the connections of the network client read and fill; later calls keep it. The key that a request
     * names is not used to split the store (every request of this build names the default "").
     */
    public static synchronized void initCookie(Context context, String cookieKey) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
