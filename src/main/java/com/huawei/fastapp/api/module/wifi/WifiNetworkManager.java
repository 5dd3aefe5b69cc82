/*
 * Connects to a given Wi-Fi network on Android 10 and later through one of two mechanisms, chosen
 * in init by device checks from DeviceInfoUtil3. Every piece of state is static and shared across
 * the process: init stores the context weakly and keeps the ConnectCallback, and the connect,
 * manager lookup and disconnect methods read them. The specifier path requests the network with
 * one shared NetworkCallback and binds the process to it once it is available. The suggestion path
 * replaces the stored suggestion list and submits it to WifiManager. disconnect undoes whichever
 * path the current flag selects.
 */
package com.huawei.fastapp.api.module.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.fastapp.DeviceInfoUtil3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类仅在 API Level 29 以上版本中使用
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class WifiNetworkManager {

    public interface ConnectCallback {

        /**
         * failure callback
         */
        void onFailure();

        /**
         * success callback
         */
        void onSuccess();
    }

    public static final String TAG = "c";

    /**
     * A weak reference lets the context be collected; once it is, the manager getters return null
     * and connect or disconnect return without doing anything.
     */
    public static WeakReference<Context> contextRef;

    /**
     * Last non-null callback given to init; it stays set between calls, so a later connect with a
     * null callback reports to the earlier caller.
     */
    public static ConnectCallback callback;

    /**
     * Holds the suggestions last submitted by connectWithSuggestion, which are exactly the ones
     * disconnect removes.
     */
    public static List<WifiNetworkSuggestion> suggestions = new ArrayList<>();

    /**
     * Set only by init, so disconnect acts on whichever mechanism the most recent init chose.
     */
    public static boolean useNetworkSpecifier = false;

    /**
     * One shared callback instance is registered by connectWithSpecifier and unregistered by
     * disconnect or before connectWithSpecifier registers it again.
     */
    public static ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // The process is bound to the requested network before onSuccess is reported, so the
            // caller's traffic already goes through it.
            bindNetwork(network);
            if (getCallback() != null) {
                getCallback().onSuccess();
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            // Clears the binding so the process falls back to the system default network.
            bindNetwork(null);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            if (getCallback() != null) {
                getCallback().onFailure();
            }
        }
    };

    /**
     * Passing null removes the process binding.
     */
    public static void bindNetwork(Network network) {
        bindProcess(network);
    }

    public static ConnectCallback getCallback() {
        return callback;
    }

    /**
     * 添加网络连接建议
     *
     * @param suggestion WifiNetworkSuggestion
     */
    public static void addSuggestion(WifiNetworkSuggestion suggestion) {
        if (suggestions == null) {
            return;
        }
        if (suggestion == null) {
            return;
        }
        suggestions.add(suggestion);
    }

    /**
     * 安卓10及以上版本使用
     * 连接网络
     */
    public static void connect(Context context, ConnectCallback connectCallback, String bssid, String ssid,
                               String passphrase) {
        // init runs on every call, so it may replace the stored context and callback and always
        // recomputes useNetworkSpecifier before the branch below.
        init(context, connectCallback);
        if (useNetworkSpecifier) {
            connectWithSpecifier(bssid, ssid, passphrase);
        } else {
            connectWithSuggestion(bssid, ssid, passphrase);
        }
    }

    /**
     * 使用 WifiNetworkSpecifier 方式连接网络
     *
     * @param bssid         bssid
     * @param ssid          ssid
     * @param passphrase    passphrase
     */
    public static void connectWithSpecifier(String bssid, String ssid, String passphrase) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        // A null argument leaves that field unset; MacAddress.fromString throws
        // IllegalArgumentException for a malformed bssid before any request is filed.
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
        if (ssid != null) {
            builder.setSsid(ssid);
        }
        if (passphrase != null) {
            builder.setWpa2Passphrase(passphrase);
        }
        if (bssid != null) {
            builder.setBssid(MacAddress.fromString(bssid));
        }
        WifiNetworkSpecifier specifier = builder.build();
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier).build();
        ConnectivityManager connMgr = getConnectivityManager();
        if (connMgr == null) {
            return;
        }
        try {
            // A previous request with the same callback is released before it is registered again.
            connMgr.unregisterNetworkCallback(networkCallback);
            // Reached only when unregistering succeeded, and drops the binding left by the earlier
            // request.
            bindNetwork(null);
        } catch (IllegalArgumentException e) {
            // The callback was not registered.
        }
        // The request has no timeout and stays filed until disconnect or the next
        // connectWithSpecifier unregisters the callback.
        connMgr.requestNetwork(request, networkCallback);
    }

    /**
     * 使用 WifiNetworkSuggestion 方式连接网络
     *
     * @param bssid         bssid
     * @param ssid          ssid
     * @param passphrase    passphrase
     */
    public static void connectWithSuggestion(String bssid, String ssid, String passphrase) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        WifiNetworkSuggestion.Builder suggestionBuilder = new WifiNetworkSuggestion.Builder();
        if (ssid != null) {
            suggestionBuilder.setSsid(ssid);
        }
        if (bssid != null) {
            suggestionBuilder.setBssid(MacAddress.fromString(bssid));
        }
        if (passphrase != null) {
            suggestionBuilder.setWpa2Passphrase(passphrase);
        }
        // The static list is cleared first, so each call submits only the new suggestion.
        if (suggestions != null) {
            suggestions.clear();
        }
        addSuggestion(suggestionBuilder.build());
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return;
        }
        // An empty list removes all suggestions this app added earlier, so only the one just built
        // stays active.
        wifiManager.removeNetworkSuggestions(new ArrayList<WifiNetworkSuggestion>());
        int status = wifiManager.addNetworkSuggestions(suggestions);
        // The status only says whether the system accepted the suggestion, not whether the device
        // has joined the network; onSuccess is still reported at this point.
        if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * 安卓10以上使用
     * 连接管理器
     */
    public static ConnectivityManager getConnectivityManager() {
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        return contextRef.get().getSystemService(ConnectivityManager.class);
    }

    /**
     * wifi管理器
     *
     * @return WifiManager
     */
    public static WifiManager getWifiManager() {
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        // The application context is used for the lookup, and a result of another type is treated
        // as null.
        Object wifiInfo = contextRef.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiInfo instanceof WifiManager ? (WifiManager) wifiInfo : null;
    }

    /**
     * 断开当前网络连接
     */
    public static void disconnect() {
        if (useNetworkSpecifier) {
            ConnectivityManager connMgr = getConnectivityManager();
            if (connMgr == null) {
                return;
            }
            // Ends the network request and drops the process binding made in onAvailable.
            connMgr.unregisterNetworkCallback(networkCallback);
            bindNetwork(null);
        } else {
            // Skipping an empty list matters, because removing an empty list would clear every
            // suggestion the app has added.
            if (suggestions != null && !suggestions.isEmpty()) {
                WifiManager wifiManager = getWifiManager();
                if (wifiManager == null) {
                    return;
                }
                wifiManager.removeNetworkSuggestions(suggestions);
            }
        }
    }

    /**
     * 初始化
     *
     * @param context         context
     * @param connectCallback connectCallback
     */
    public static void init(Context context, ConnectCallback connectCallback) {
        // A null argument keeps the previously stored context or callback instead of clearing it.
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
        if (connectCallback != null) {
            callback = connectCallback;
        }
        // True selects the specifier path in connect and disconnect; false selects the suggestion
        // path.
        useNetworkSpecifier = DeviceInfoUtil3.isHuaweiDevice() || DeviceInfoUtil3.isHonorDevice();
    }

    public static void bindProcess(Network network) {
        // bindProcessToNetwork is used from API 23 on, and the static setProcessDefaultNetwork
        // before that; a null network clears the binding either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connMgr = getConnectivityManager();
            if (connMgr != null) {
                connMgr.bindProcessToNetwork(network);
            }
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }
}
