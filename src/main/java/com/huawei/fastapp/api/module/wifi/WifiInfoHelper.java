/*
 * Fetches the current Wi-Fi connection info and hands it to a WifiInfoCallback, picking one of two
 * paths by SDK level. On Android 12 and later it files a Wi-Fi network request and reads the
 * WifiInfo from the first capabilities change. Earlier versions read
 * WifiManager.getConnectionInfo() and answer before the method returns.
 */
package com.huawei.fastapp.api.module.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class WifiInfoHelper {
    public static final String TAG = "b";
    /**
     * Timeout for requestNetwork: if no Wi-Fi network matches within 1500 ms, the system calls
     * onUnavailable, which answers null.
     */
    public static final int TIMEOUT_MS = 1500;

    public interface WifiInfoCallback {
        void onWifiInfo(WifiInfo info);
    }

    /**
     * Does nothing when callback is null. A null context yields a null result. On Android 12 and
     * later the answer is asynchronous.
     */
    public static void fetchWifiInfo(Context context, final WifiInfoCallback callback) {
        if (null == callback) return;
        if (null == context) {
            callback.onWifiInfo(null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(
                NetworkCapabilities.TRANSPORT_WIFI).build();
            ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
            // FLAG_INCLUDE_LOCATION_INFO asks the platform not to redact location-sensitive fields
            // such as SSID and BSSID in the WifiInfo it delivers.
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback(
                ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                @Override
                public void onCapabilitiesChanged(@NonNull Network network,
                    @NonNull NetworkCapabilities networkCapabilities) {
                    WifiInfo wifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
                    // Unregistering before answering ends the request, so later capability changes
                    // do not call the callback a second time.
                    manager.unregisterNetworkCallback(this);
                    callback.onWifiInfo(wifiInfo);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    callback.onWifiInfo(null);
                }
            };
            if (manager == null) {
                callback.onWifiInfo(null);
            } else {
                manager.requestNetwork(request, networkCallback, TIMEOUT_MS);
            }
        } else {
            Object wifiInfo = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getSystemService may return null or an object of another type; both cases answer
            // null.
            final WifiManager wifiManager = wifiInfo instanceof WifiManager ? (WifiManager) wifiInfo : null;
            if (wifiManager == null) {
                callback.onWifiInfo(null);
            } else {
                callback.onWifiInfo(wifiManager.getConnectionInfo());
            }
        }
    }
}
