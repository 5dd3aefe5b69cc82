/*
 * Connects the device to a requested Wi-Fi network on behalf of a script. connectWifi validates
 * the config and the device state, and it reports each failure through the callback. It then fills
 * in a missing BSSID from the current network. connectIml stores the target in inherited fields
 * and checks permissions. Once permissions are held, handleConnect runs doConnectWifi, which
 * checks whether the device is already on the target and otherwise drops the current network and
 * hands over to doConnectCommon.
 */
package com.huawei.fastapp.webapp.module.device;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.wifi.WifiInfoHelper;
import com.huawei.fastapp.api.module.wifi.WifiModule;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class WifiModulePlus extends WifiModule {

    private static final String TAG = "WifiModule";

    private void connectIml(JSCallback callback, String SSID, String BSSID, String password) {
        if (getApplicationContext() == null) {
            return;
        }

        // The target and callback are kept in fields because doConnectWifi reads them later
        // instead of taking parameters.
        connectSsid = SSID;
        connectBssid = BSSID;
        connectPasswd = password;
        mConnectCallback = callback;
        // When the dynamic permission is missing, mConnectPerCallBack is passed to the request and
        // handleConnect is not called here.
        if (!checkDynamicPermission()) {
            requestDynamicPermission(mConnectPerCallBack);
            return;
        } else {
            handleConnect();
        }
    }

    private void doConnectWifi() {
        WifiManager wifiManager = getWifiManger();
        if (wifiManager == null) {
            return;
        }

        WifiInfoHelper.fetchWifiInfo(getApplicationContext(), wifiInfo -> {
            // 1.check connected current target wifi or not
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                String bssid = wifiInfo.getBSSID();
                // getSSID returns the name wrapped in double quotes, so the stored SSID is quoted
                // before comparing: Home is matched against "Home".
                if (("\"" + connectSsid + "\"").equals(ssid)
                        && connectBssid.equals(bssid)
                        && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    // connect same one, do not need reconnect
                    if (mConnectCallback != null) {
                        // Success is reported only when a callback is held; with no callback, the
                        // flow falls through and reconnects even to the same network.
                        mConnectCallback.invoke(Result.builder().success("connect success"));
                        return;
                    }
                }
                // other connected, need remove & disconnect
                wifiManager.disableNetwork(wifiInfo.getNetworkId());
            }
            // 2. do connect action
            doConnectCommon(wifiManager);
        });
    }

    private void handleConnect() {
        if (checkPermission()) {
            doConnectWifi();
        } else {
            // Runs when the second permission check fails; doConnectWifi is not called in that
            // case.
            requestPermission(24);
        }
    }

    @JSMethod(uiThread = true)
    public void connectWifi(Object data, final JSCallback callback) {
        // Without a callback there is nowhere to report a result, so nothing is done.
        if (callback == null) {
            return;
        }

        if (data == null || !(data instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 202));
            return;
        }

        JSONObject config = (JSONObject) data;
        String SSID = "";
        if (config.containsKey("SSID")) {
            SSID = config.getString("SSID");
        }
        if (TextUtils.isEmpty(SSID)) {
            callback.invoke(Result.builder().fail("SSID not define", 202));
            return;
        }
        // SSIDs longer than 32 characters are rejected before any system call is made.
        if (SSID.length() > 32) {
            callback.invoke(Result.builder().fail("SSID invalid", 1005));
            return;
        }

        // check GPS if is open or not
        if (!checkGPSOpen()) {
            callback.invoke(Result.builder().fail("location access is not allowed", 1004));
            return;
        }

        WifiManager wifiManager = getWifiManger();
        if (wifiManager == null) {
            return;
        }
        // check wifi if is open or not
        if (!wifiManager.isWifiEnabled()) {
            callback.invoke(Result.builder().fail("wifi not turned on", 1003));
            return;
        }

        Context context = getApplicationContext();
        if (context == null) {
            return;
        }
        if (!isAppRunningForeground(context)) {
            callback.invoke(Result.builder().fail("app in background", 500));
            return;
        }

        // getString gives null for a missing key, and that null is passed on as the password.
        String password = config.getString("password");
        String BSSID = "";
        if (config.containsKey("BSSID")) {
            BSSID = config.getString("BSSID");
        }
        // With no BSSID given, the BSSID of the current network is used. If no Wi-Fi info comes
        // back, the connection goes ahead without a BSSID.
        if (TextUtils.isEmpty(BSSID)) {
            // Copied into a final local so that the lambda can capture it, since SSID is
            // reassigned above.
            String finalSSID = SSID;
            WifiInfoHelper.fetchWifiInfo(getApplicationContext(), wifiInfo -> {
                if (wifiInfo == null) {
                    connectIml(callback, finalSSID, "", password);
                    return;
                }
                String bssid = wifiInfo.getBSSID();
                connectIml(callback, finalSSID, bssid, password);
            });
        } else {
            connectIml(callback, SSID, BSSID, password);
        }
    }
}
