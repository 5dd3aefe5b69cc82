/*
 * Reports the device's current network type as a string and caches it until a Wi-Fi or
 * connectivity broadcast marks it stale. registerReceiver must run first, because it stores the
 * Application used for every lookup and registers the receiver. The receiver only sets a flag, and
 * the system query runs lazily on the next getNetworkState call. The network-permission check runs
 * once and its result is kept for the life of the process.
 */
package com.huawei.quickapp.ipcapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

public class NetworkStateManager {
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    private static final String TAG = "NetworkStateManager";

    private NetBroadcastReceiver mReceiver;

    private Application mApplication;

    private String mNetworkState;

    /**
     * Tri-state permission cache: -1 not checked yet, 1 granted, 0 denied.
     */
    private int mNetworkPermission = -1;

    /**
     * Starts true so that the first getNetworkState call performs a query.
     */
    private boolean mIsNeedRefreshNetType = true;

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public static class NetBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the manager weakly; if the reference has been cleared, events are dropped.
         */
        private WeakReference<NetworkStateManager> mStateManager;

        public NetBroadcastReceiver(NetworkStateManager stateManager) {
            mStateManager = new WeakReference<>(stateManager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || mStateManager == null) {
                return;
            }
            NetworkStateManager manager = mStateManager.get();
            if (null == manager) {
                return;
            }
            manager.onReceiveNetWorkEvent(intent);
        }
    }

    /**
     * Returns "" when there is no application context, no permission, or no active network;
     * getNetworkState reports that as "none".
     */
    private String getNetworkType(@NonNull Context context) {
        if (context.getApplicationContext() == null) {
            return "";
        }
        ConnectivityManager connectivityManager =
                SystemUtils3.castTo(context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE),
                        ConnectivityManager.class, false);

        // Checked only once, so a denial here makes every later lookup in this process return "".
        if (mNetworkPermission < 0) {
            mNetworkPermission = NetworkUtils2.hasNetworkPermission(context) ? 1 : 0;
        }
        if (mNetworkPermission != 1) {
            return "";
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "";
        }

        // Wi-Fi, Bluetooth and any other type map to fixed strings; for mobile networks the
        // generation string comes from NetworkUtils2.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkUtils2.getMobileNetworkType(context);
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "bluetooth";
            default:
                return "others";
        }
    }

    /**
     * Neither the intent's action nor its extras are read; every matching broadcast simply makes
     * the next read query the system again.
     */
    private void onReceiveNetWorkEvent(Intent intent) {
        mIsNeedRefreshNetType = true;
    }

    public String getNetworkState() {
        // Example: after a CONNECTIVITY_ACTION broadcast, the next call queries the system, logs
        // the result and clears the flag, and later calls reuse the cached string.
        if (mIsNeedRefreshNetType) {
            mNetworkState = getNetworkType(mApplication);
            mIsNeedRefreshNetType = false;
            FastLogUtils.iF(TAG, "getNetworkState RefreshNetType: " + mNetworkState);
        }

        return TextUtils.isEmpty(mNetworkState) ? "none" : mNetworkState;
    }

    public void registerReceiver(Application application) {
        if (null == application) {
            return;
        }

        mApplication = application;

        // Each call creates a new receiver and registers it with both Wi-Fi-state and connectivity
        // actions.
        mReceiver = new NetBroadcastReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(mReceiver, intentFilter);
    }

    public void unRegisterReceiver(Application application) {
        if (null == application) {
            return;
        }

        // Unregisters only when a receiver was created by registerReceiver.
        if (null != mReceiver) {
            application.unregisterReceiver(mReceiver);
        }
    }
}
