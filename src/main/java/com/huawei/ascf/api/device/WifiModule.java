/*
 * Exposes Wi‑Fi operations to JavaScript callers as the "system.wifi" module: joining a network,
 * reading the current connection, scanning nearby networks and watching for connection changes.
 * Most entry points first queue a "scope.userLocation" permission request. Once it is granted,
 * they check ACCESS_WIFI_STATE and whether Wi‑Fi is on, then call WifiManager or
 * ConnectivityManager. Results come back either through the call's ICallback or as keep-alive JS
 * listener events ("GetWifiList", "WifiConnected", "WifiConnectedWithPartialInfo") sent from two
 * lazily registered broadcast receivers. The off methods and onActivityDestroy unregister those
 * receivers and clear the flags the connection receiver reads to choose which events to emit.
 */
package com.huawei.ascf.api.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonParamValidUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json通过jasapi 传参给wifi
 */
@Module(name = "system.wifi")
public class WifiModule extends BaseModule {
    private static final String TAG = "WifiModule";
    private static final String NULL_CALLBACK = "callback is null";

    private static final String WIFI_NOT_TURN_ON = "wifi not turned on";

    private static final String KEY_WPA2 = "WPA2";

    private static final String KEY_WPA3 = "WPA3";

    private static final String PERMISSION_DENIED = "permission denied";

    private static final String PERMISSION_GET_WIFIINFO_FAILED = "get wifiInfo failed";

    private static final String FAIL_TURN_OFF_WIFI_TIPS = "Failed to turn off WiFi";

    /**
     * Failure text sent by getWifiList when the location scope is denied.
     */
    private static final String SCAN_WIFI_ERROR = "BussinessError 201: Permission denied.";

    /**
     * Receiver for NETWORK_STATE_CHANGED_ACTION; non-null means it is registered. It is created in
     * onWifiConnected(Context) and set back to null by unregisterReceiver.
     */
    private WifiConnectionReceiver mWifiConnectionReceiver;

    // getWifiList的广播接收器
    private WifiScanReceiver mWifiScanReceiver;

    /**
     * Set from checkWifiState by startWifi; cleared by stopWifi and onActivityDestroy.
     */
    private AtomicBoolean isStartWifi = new AtomicBoolean(false);

    /**
     * Read by WifiConnectionReceiver: while true, every broadcast that has a BSSID also sends a
     * "WifiConnectedWithPartialInfo" event carrying only the SSID.
     */
    private boolean isOnWifiConnectedWithPartialInfo;

    /**
     * Read by WifiConnectionReceiver: while true, every broadcast that has a BSSID sends a full
     * "WifiConnected" event.
     */
    private boolean isOnWifiConnect;

    /**
     * Callback of the latest network request made by addWifiConfig on Android Q and above. It is
     * kept so the next request can unregister it first, which means at most one request callback
     * from this module stays registered.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public WifiModule(String name) {
        super(name);
    }

    /**
     * Join path for devices below Android Q. Builds a WPA‑PSK WifiConfiguration, adds it to
     * WifiManager, then enables it and asks the radio to reconnect.
     */
    private void addNetwork(ICallback callback, String strSSID, String strPsd) {
        WifiManager wifiManager =
            (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiCon = new WifiConfiguration();
        // WifiConfiguration reads quoted values as ASCII text, so both the SSID and the key are
        // wrapped in double quotes; for example, home becomes "home".
        wifiCon.SSID = String.format("\"%s\"", strSSID);
        wifiCon.preSharedKey = String.format("\"%s\"", strPsd);
        wifiCon.status = WifiConfiguration.Status.ENABLED;
        // Allows both CCMP and TKIP for pairwise and group ciphers, so the configuration matches
        // RSN networks that use either cipher.
        wifiCon.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiCon.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiCon.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiCon.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiCon.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiCon.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiCon.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        // addNetwork returns -1 when the configuration is rejected. Success is reported as soon as
        // reconnect is requested, not when the device has actually associated.
        int netId = wifiManager.addNetwork(wifiCon);
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.WIFI_CONNECTED_ERROR.createApiError("connectWifi fail"));
        }
    }

    /**
     * On Android Q and above, registers a network suggestion and then requests the same SSID and
     * passphrase through ConnectivityManager. The ICallback is then answered later from the
     * NetworkCallback, not from this method. Below Q it delegates to addNetwork.
     */
    private void addWifiConfig(@NonNull ICallback callback, String strSSID, String strPsd) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSuggestion wifiNetworkSuggestionCon =
                new WifiNetworkSuggestion.Builder().setSsid(strSSID).setWpa2Passphrase(strPsd)
                    .setIsAppInteractionRequired(true).build();
            final List<WifiNetworkSuggestion> list = new ArrayList<>();
            list.add(wifiNetworkSuggestionCon);
            WifiManager wifiManager =
                (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any status other than STATUS_NETWORK_SUGGESTIONS_SUCCESS fails the call at once, and
            // no network request is made.
            int status = wifiManager.addNetworkSuggestions(list);
            if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                WifiNetworkSpecifier wifiNetworkSpecifier =
                    new WifiNetworkSpecifier.Builder().setSsid(strSSID).setWpa2Passphrase(strPsd).build();
                // Removes the INTERNET capability so that a network without internet access can
                // still satisfy the request.
                NetworkRequest networkRequest =
                    new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(wifiNetworkSpecifier).build();
                ConnectivityManager connectivityManager =
                    (ConnectivityManager) mAppInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // onAvailable reports success and onUnavailable reports WIFI_CONNECTED_ERROR. The
                // system calls onUnavailable when it cannot provide the requested network.
                ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        AscfTrace.i(TAG, "wifi onAvailable");
                        callback.onSuccess();
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        AscfTrace.i(TAG, "wifi onUnavailable");
                        callback.onFail(ErrorCode.WIFI_CONNECTED_ERROR.createApiError("connectWifi fail"));
                    }
                };
                // Unregisters the earlier request before storing the new one, so a stale request
                // no longer answers its old callback.
                if (mNetworkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(mNetworkCallback);
                }
                mNetworkCallback = networkCallback;
                connectivityManager.requestNetwork(networkRequest, networkCallback);
            } else {
                callback.onFail(ErrorCode.WIFI_CONNECTED_ERROR.createApiError("connectWifi fail"));
            }
        } else {
            addNetwork(callback, strSSID, strPsd);
        }
    }

    /**
     * Turns the scan entries into {"wifiList":[...]} and pushes that object to the "GetWifiList"
     * JS listener. A null or empty list sends nothing.
     */
    private void callbackScanResultListener(List<WifiInfos> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                array.put(objToJson(list.get(i)));
            }
            obj.put("wifiList", array);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "onWifiConnected", e);
        }

        CallbackListenerOption option = new CallbackListenerOption();
        // Keep-alive keeps the JS listener registered after this event, so later scan broadcasts
        // can reach it too.
        option.setKeepAlive(true);

        mAppInstance.getAppService().callJsListenerWithObject("GetWifiList", obj, option);
    }

    /**
     * 检查是否有WiFi权限
     *
     * @param context 上下文
     * @return 结果
     */
    public static boolean checkAccessWifiStatePermission(@NonNull Context context) {
        // Checks only ACCESS_WIFI_STATE, not the location permission; location access is handled
        // separately through the "scope.userLocation" request.
        return ContextCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when WifiManager is available and Wi‑Fi is enabled; a missing manager
     * counts as Wi‑Fi off.
     */
    private boolean checkWifiState() {
        WifiManager wifiManager =
            (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }

        return false;
    }

    /**
     * Runs only after the location scope has been granted. Order: permission check, partialInfo
     * parsing, Wi‑Fi enabled check, then reading the connection, which is handed to getWifiInfo to
     * answer the callback.
     */
    private void getConnectedWifiInfo(JSONObject data, @NonNull ICallback callback) {
        if (!checkAccessWifiStatePermission(mAppInstance.getContext())) {
            AscfTrace.i(TAG, WIFI_NOT_TURN_ON);
            callback.onFail(ErrorCode.WIFI_GET_CONNECTED_INFO_ERROR.createApiError(PERMISSION_GET_WIFIINFO_FAILED));
            return;
        }
        // partialInfo must be a real Boolean when it is present; a string such as "true" is
        // rejected with PARAMETER_ERROR. A missing or JSON null value means false.
        Object partialInfoObj = data.opt("partialInfo");
        Boolean partialInfo;
        if (!JsonUtil.isNull(partialInfoObj)) {
            if (partialInfoObj instanceof Boolean) {
                partialInfo = (Boolean) partialInfoObj;
            } else {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("partialInfo is not type boolean"));
                return;
            }
        } else {
            // 未传该属性时，默认返回完整的wifi信息
            partialInfo = false;
        }
        AscfTrace.i(TAG, "partialInfo=" + partialInfo);

        WifiManager wifiManager =
            (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            callback.onFail(ErrorCode.WIFI_GET_CONNECTED_INFO_ERROR
                .createApiError("get connect wifi failed, message: BussinessError 2501001: WIFI doesn't open."));
            return;
        }
        // An exception from getConnectionInfo is only logged and leaves the value null, which
        // getWifiInfo reports as "no connected wifi".
        WifiInfo myWifiInfo = null;
        try {
            myWifiInfo = wifiManager.getConnectionInfo();
        } catch (SecurityException e) {
            AscfTrace.e(TAG, "getWifiList", e);
        } catch (Exception e) {
            AscfTrace.e(TAG, "getWifiList", e);
        }
        getWifiInfo(callback, myWifiInfo, partialInfo);
    }

    /**
     * Describes the system's active network, not any particular WifiInfo. It returns true only if
     * that network uses Wi‑Fi transport and is marked VALIDATED; with cellular active or no
     * capabilities, it returns false.
     */
    private boolean getSecure() {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) mAppInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // 判断是否为已验证的网络
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return false;
    }

    /**
     * Builds {"wifi":{...}} from the connection info. With partialInfo true, only SSID and BSSID
     * are included; otherwise secure, signalStrength and frequency are added.
     */
    private void getWifiInfo(@NonNull ICallback callback, WifiInfo myWifiInfo, boolean partialInfo) {
        try {
            if (myWifiInfo != null) {
                JSONObject wifi = new JSONObject();
                JSONObject result = new JSONObject();
                // getSSID returns UTF‑8 names inside double quotes. Every quote character is
                // removed, so "office" becomes office, and a quote inside the name is dropped as
                // well.
                wifi.put("SSID", myWifiInfo.getSSID().replace("\"", ""));
                wifi.put("BSSID", myWifiInfo.getBSSID());
                if (!partialInfo) {
                    wifi.put("secure", getSecure());
                    // secure comes from getSecure (validation of the active network).
                    // signalStrength is the RSSI passed through WifiUtils.formatSignalLevel.
                    wifi.put("signalStrength", WifiUtils.formatSignalLevel(myWifiInfo.getRssi()));
                    wifi.put("frequency", myWifiInfo.getFrequency());
                }
                result.put("wifi", wifi);
                callback.onSuccess(result);
            } else {
                callback.onFail(ErrorCode.WIFI_GET_CONNECTED_INFO_ERROR.createApiError("no connected wifi"));
            }
        } catch (JSONException error) {
            callback.onFail(ErrorCode.WIFI_GET_CONNECTED_INFO_ERROR.createApiError("get connect wifi failed"));
        }
    }

    /**
     * Checks permission and that Wi‑Fi is on, then starts a scan. The callback is answered by
     * wifiScanStatus when the scan is requested; the scan entries themselves arrive later through
     * WifiScanReceiver as "GetWifiList" events.
     */
    private void getWifiListInfo(ICallback callback, Context context) {
        if (!checkAccessWifiStatePermission(context)) {
            AscfTrace.i(TAG, WIFI_NOT_TURN_ON);
            callback.onFail(ErrorCode.WIFI_NOT_TURNED_ON_ERROR.createApiError(PERMISSION_DENIED));
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            AscfTrace.i(TAG, WIFI_NOT_TURN_ON);
            callback.onFail(ErrorCode.WIFI_NOT_TURNED_ON_ERROR.createApiError(WIFI_NOT_TURN_ON));
            return;
        }
        if (wifiScanStatus(callback, wifiManager)) {
            // The scan receiver is registered only once and stays registered across calls until
            // offGetWifiList, onActivityDestroy or a failed scan unregisters it.
            if (mWifiScanReceiver == null) {
                mWifiScanReceiver = new WifiScanReceiver();
                IntentFilter listenFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                context.registerReceiver(mWifiScanReceiver, listenFilter);
            }
        }
    }

    /**
     * Works on the ScanResult capability string. For example, "[WPA2-PSK-CCMP][ESS]" gives true,
     * while "[ESS]" (open) or a WEP or WPA-only string gives false.
     */
    private boolean isSecure(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return false;
        }
        return capabilities.contains(KEY_WPA2) || capabilities.contains(KEY_WPA3);
    }

    /**
     * Requires the key to be present, to hold a String and to be non-empty. The first failure is
     * reported to the callback and false is returned, for example SSID 123 yields "SSID is not
     * type String, value = 123". Because setWifi joins two calls with &&, password is checked only
     * after SSID passes, so the callback fails at most once.
     */
    private boolean isValidType(JSONObject data, ICallback callback, String key) {
        if (!JsonParamValidUtil.isKeyRequired(data, key)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(key + " param is required"));
            return false;
        }
        if (JsonParamValidUtil.isStringValue(data, key)) {
            if (TextUtils.isEmpty((String) data.opt(key))) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(key + " is empty"));
                return false;
            }
        } else {
            callback.onFail(
                ErrorCode.PARAMETER_ERROR.createApiError(key + " is not type String, value = " + data.opt(key)));
            return false;
        }
        return true;
    }

    /**
     * 判断wifi是否连接
     *
     * @param context 上下文
     * @return true：连接；false：未连接
     */
    private boolean isWifiConnected(Context context) {
        // Checks only that the active network uses Wi‑Fi transport; unlike getSecure, it does not
        // require VALIDATED.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();

        if (network != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

            if (capabilities != null) {
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        }

        return false;
    }

    /**
     * Opens the system Wi‑Fi settings screen and reports success as soon as it is launched. The
     * resolveActivity check avoids launching an intent that no activity on the device can handle.
     */
    private void jumpWifiSettings(@NonNull ICallback callback) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (intent.resolveActivity(mAppInstance.getContext().getPackageManager()) != null) {
            mAppInstance.getContext().startActivity(intent);
            callback.onSuccess();
        } else {
            AscfTrace.i(TAG, "start wifiSettings page error");
            callback.onFail(ErrorCode.WIFI_CONNECTED_TO_SETTINGS_ERROR
                .createApiError("start wifiSettings page error"));
        }
    }

    /**
     * wifi结构参数
     *
     * @param sr 扫描结果
     * @return jsonobject 结果
     * @throws JSONException json
     */
    public static JSONObject objToJson(WifiInfos sr) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("BSSID", sr.getBssid());
        obj.put("frequency", sr.getFrequency());
        // DecimalFormat("0.00") turns the float into a two-decimal string, so 72.5f is sent as
        // "72.50".
        obj.put("signalStrength", new DecimalFormat("0.00").format(sr.getSignalStrength()));
        obj.put("secure", sr.isSecure2());
        obj.put("frequency", sr.getFrequency());
        obj.put("SSID", sr.ssid);
        return obj;
    }

    /**
     * Shared by onWifiConnected and onWifiConnectedWithPartialInfo. The context is captured before
     * the asynchronous permission request. If the request is denied, this only logs, and the flag
     * the caller already set stays true.
     */
    private void onWifiConnect() {
        Context context = mAppInstance.getContext();
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.userLocation", mAppInstance,
            isSettingValue -> {
                if (!isSettingValue) {
                    AscfTrace.i(TAG, "onWifiConnected getPermService false");
                    return;
                }
                onWifiConnected(context);
            });
    }

    /**
     * Calls the public onWifiConnected, which sets isOnWifiConnect and requests the receiver. It
     * then reads the current connection straight away, sends its SSID as a
     * "WifiConnectedWithPartialInfo" event and answers the callback with the same object.
     */
    private void onWifiConnectedWithPartial(@NonNull ICallback callback) {
        onWifiConnected();
        WifiManager wifiManager =
            (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo myWifiInfo = null;

        try {
            myWifiInfo = wifiManager.getConnectionInfo();
        } catch (SecurityException e) {
            AscfTrace.e(TAG, "onWifiConnectedWithPartialInfo -> on error", e);
        } catch (Exception e) {
            AscfTrace.e(TAG, "onWifiConnectedWithPartialInfo -> on error", e);
        }

        try {
            if (myWifiInfo != null) {
                JSONObject wifi = new JSONObject();
                JSONObject result = new JSONObject();
                wifi.put("SSID", myWifiInfo.getSSID().replace("\"", ""));
                result.put("wifi", wifi);

                CallbackListenerOption option = new CallbackListenerOption();
                option.setKeepAlive(true);

                mAppInstance.getAppService().callJsListenerWithObject("WifiConnectedWithPartialInfo", result, option);

                callback.onSuccess(result);
            } else {
                callback.onFail(ErrorCode.WIFI_CONNECTED_ERROR.createApiError("onWifiConnectedWithPartialInfo -> on error"));
            }
        } catch (JSONException error) {
            callback.onFail(ErrorCode.WIFI_CONNECTED_ERROR.createApiError("onWifiConnectedWithPartialInfo -> on error"));
        }
    }

    /**
     * Runs after the location scope has been granted. It checks permission, then validates SSID
     * and password as non-empty strings, and only then starts the join.
     */
    private void setWifi(JSONObject data, @NonNull ICallback callback) {
        if (!checkAccessWifiStatePermission(mAppInstance.getContext())) {
            AscfTrace.i(TAG, WIFI_NOT_TURN_ON);
            callback.onFail(ErrorCode.WIFI_NOT_TURNED_ON_ERROR.createApiError(PERMISSION_DENIED));
            return;
        }
        if (isValidType(data, callback, "SSID") && isValidType(data, callback, "password")) {
            String strSSID = (String) data.opt("SSID");
            String strPsd = (String) data.opt("password");
            addWifiConfig(callback, strSSID, strPsd);
        }
    }

    private void setWifiConnectedWithPartialInfoCallback(String ssid) {
        JSONObject obj = new JSONObject();

        // Uses JsonUtil.set rather than put, so no JSONException handling is needed here. Quotes
        // are stripped as in getWifiInfo.
        JsonUtil.set(obj, "SSID", ssid.replace("\"", ""));
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);

        mAppInstance.getAppService().callJsListenerWithObject("WifiConnectedWithPartialInfo", obj, option);
    }

    @JSMethod(uiThread = false)
    public void connectWifi(JSONObject data, @NonNull ICallback callback) {
        WifiManager wifiManager =
            (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Object manualObj = data.opt("manual");
        Boolean manual = false;
        if (!JsonUtil.isNull(manualObj)) {
            if (manualObj instanceof Boolean) {
                manual = (Boolean) manualObj;
            } else {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("manual is not type boolean"));
                return;
            }
        }
        AscfTrace.i(TAG, "manual=" + manual);
        if (manual) {
            jumpWifiSettings(callback);
        } else {
            manualSetWifi(data, callback);
        }
    }

    @JSMethod(uiThread = false)
    public void getConnectedWifi(JSONObject data, @NonNull ICallback callback) {
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.userLocation", mAppInstance,
            isSettingValue -> {
                if (isSettingValue) {
                    getConnectedWifiInfo(data, callback);
                } else {
                    callback.onFail(ErrorCode.WIFI_GET_CONNECTED_INFO_ERROR.createApiError(PERMISSION_GET_WIFIINFO_FAILED));
                }
            });
    }

    @JSMethod(uiThread = false)
    public void getWifiList(ICallback callback) {
        AscfTrace.i(TAG, "getWifiList");
        // A null callback returns silently, because every outcome of this call is reported through
        // it.
        if (callback == null) {
            return;
        }

        Context context = mAppInstance.getContext();

        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.userLocation", mAppInstance,
            isSettingValue -> {
                if (isSettingValue) {
                    getWifiListInfo(callback, context);
                } else {
                    callback.onFail(ErrorCode.WIFI_SCAN_ERROR.createApiError(SCAN_WIFI_ERROR));
                }
            });
    }

    /**
     * Queues the location scope request; once granted, it hands off to setWifi. Denial fails with
     * WIFI_CONNECTED_TO_SETTINGS_ERROR.
     */
    public void manualSetWifi(JSONObject data, @NonNull ICallback callback) {
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.userLocation", mAppInstance,
            isSettingValue -> {
                if (isSettingValue) {
                    setWifi(data, callback);
                } else {
                    callback.onFail(ErrorCode.WIFI_CONNECTED_TO_SETTINGS_ERROR.createApiError("no wifi found."));
                }
            });
    }

    @JSMethod(uiThread = false)
    public void offGetWifiList() {
        AscfTrace.i(TAG, "offGetWifiList");
        unregisterWifiScanReceiver();
    }

    @JSMethod(uiThread = false)
    public void offWifiConnected() {
        AscfTrace.i(TAG, "offWifiConnected");
        unregisterReceiver();
        isOnWifiConnect = false;
    }

    @JSMethod(uiThread = false)
    public void offWifiConnectedWithPartialInfo() {
        isOnWifiConnectedWithPartialInfo = false;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        offWifiConnected();
        offGetWifiList();
        isStartWifi.set(false);
        unregisterWifiScanReceiver();
        isOnWifiConnectedWithPartialInfo = false;
        isOnWifiConnect = false;
    }

    @JSMethod(uiThread = false)
    public void onGetWifiList(ICallback callback) {
        AscfTrace.i(TAG, "onGetWifiList");
        if (callback == null) {
            AscfTrace.i(TAG, NULL_CALLBACK);
            return;
        }

        if (!checkAccessWifiStatePermission(mAppInstance.getContext())) {
            AscfTrace.i(TAG, "wifi not onGetWifiList");
            callback.onFail(ErrorCode.WIFI_NOT_TURNED_ON_ERROR.createApiError(PERMISSION_DENIED));
            return;
        }

        callbackScanResultListener(getWifiList());
        callback.onSuccess();
    }

    @JSMethod(uiThread = false)
    public void onWifiConnected() {
        AscfTrace.i(TAG, "onWifiConnected");
        isOnWifiConnect = true;
        onWifiConnect();
    }

    @JSMethod(uiThread = false)
    public void onWifiConnectedWithPartialInfo(@NonNull ICallback callback) {
        AscfTrace.i(TAG, "onWifiConnectedWithPartialInfo");
        isOnWifiConnectedWithPartialInfo = true;
        onWifiConnect();
    }

    @JSMethod(uiThread = false)
    public void startWifi(@NonNull ICallback callback) {
        AscfTrace.i(TAG, "startWifi");
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.userLocation", mAppInstance,
            isSettingValue -> {
                if (isSettingValue) {
                    // 检查wifi是否打开
                    isStartWifi.set(checkWifiState());
                    if (isStartWifi.get()) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(WIFI_NOT_TURN_ON));
                    }
                } else {
                    callback.onFail(ErrorCode.PERMISSION_DENIED_ERROR.createApiError(WIFI_NOT_TURN_ON));
                }
            });
    }

    @JSMethod(uiThread = false)
    public void stopWifi(@NonNull ICallback callback) {
        AscfTrace.i(TAG, "stopWifi");
        if (checkWifiState()) {
            isStartWifi.set(false);
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.COMMON_ERROR.createApiError(FAIL_TURN_OFF_WIFI_TIPS));
        }
    }

    /**
     * Maps the cached scan entries from WifiManager into WifiInfos. It returns null when the
     * system reports no entries.
     */
    private ArrayList<WifiInfos> getWifiList() {
        WifiManager wifiManager =
            (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ArrayList<WifiInfos> enumWifi = new ArrayList<>();
        List<ScanResult> list = new ArrayList<>(); // 扫描到的wifi列表
        // If getScanResults throws, list keeps its initial empty value, so an empty list is
        // returned rather than null. callbackScanResultListener ignores both.
        try {
            list = wifiManager.getScanResults();
            if (list == null || list.isEmpty()) {
                return null;
            }
        } catch (SecurityException e) {
            AscfTrace.e(TAG, "getWifiList", e);
        } catch (Exception e) {
            AscfTrace.e(TAG, "getWifiList", e);
        }
        for (int i = 0; i < list.size(); i++) {
            WifiInfos wifiinfo = new WifiInfos();
            ScanResult sr = list.get(i);
            // Null entries are skipped, so the output can be shorter than the scan list.
            if (sr != null) {
                wifiinfo.setSsid2(sr.SSID);
                wifiinfo.setBssid(sr.BSSID);
                wifiinfo.setFrequency(sr.frequency);
                // The formatted signal level string is parsed back into a float; objToJson later
                // renders it with two decimals.
                wifiinfo.setSignalStrength(Float.parseFloat(WifiUtils.formatSignalLevel(sr.level)));
                wifiinfo.setSecure(isSecure(sr.capabilities));
                enumWifi.add(wifiinfo);
            }
        }
        return enumWifi;
    }

    /**
     * Registers at most one connection receiver. When ACCESS_WIFI_STATE is missing, it only logs,
     * because no callback is available to notify.
     */
    private void onWifiConnected(Context context) {
        if (!checkAccessWifiStatePermission(context)) {
            AscfTrace.i(TAG, "onWifiConnected checkAccessWifiStatePermission false");
            return;
        }
        // 添加监听wifi连接的广播接收器
        if (mWifiConnectionReceiver == null) {
            mWifiConnectionReceiver = new WifiConnectionReceiver();
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(mWifiConnectionReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (mWifiConnectionReceiver == null) {
            return;
        }

        // An exception from unregistering, such as when the receiver is not registered, is only
        // logged. The field is cleared either way, so a later onWifiConnected registers a fresh
        // receiver.
        try {
            Context context = mAppInstance.getContext();

            if (context != null) {
                context.unregisterReceiver(mWifiConnectionReceiver);
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "offNetworkStatusChange", e);
        }

        mWifiConnectionReceiver = null;
    }

    private void unregisterWifiScanReceiver() {
        if (mWifiScanReceiver == null) {
            return;
        }

        // Same handling as unregisterReceiver: failures are only logged, and the field is cleared
        // either way.
        try {
            Context context = mAppInstance.getContext();

            if (context != null) {
                context.unregisterReceiver(mWifiScanReceiver);
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "offNetworkStatusChange", e);
        }

        mWifiScanReceiver = null;
    }

    /**
     * startScan returns false when the system refuses to scan. On refusal, the callback fails and
     * the scan receiver is removed; on success, the callback is answered before any results
     * arrive.
     */
    private boolean wifiScanStatus(ICallback callback, WifiManager wm) {
        if (wm.startScan()) {
            AscfTrace.i(TAG, "wifi scan success");
            callback.onSuccess();
            return true;
        } else {
            AscfTrace.i(TAG, "wifi scan fail");
            callback.onFail(ErrorCode.WIFI_SCAN_ERROR.createApiError("wifi scan fail"));
            unregisterWifiScanReceiver();
            return false;
        }
    }

    /**
     * Value holder for one scan entry in the shape objToJson sends to JS; setSsid2 and isSecure2
     * access ssid and secure.
     */
    private static class WifiInfos {
        private String ssid;

        private String bssid;

        private boolean secure;

        private float signalStrength;

        private int frequency;

        public WifiInfos() {
        }

        public void setSsid2(String ssid2) {
            this.ssid = ssid2;
        }

        public float getSignalStrength() {
            return signalStrength;
        }

        public boolean isSecure2() {
            return secure;
        }

        public String getBssid() {
            return bssid;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setSecure(boolean isSecure) {
            secure = isSecure;
        }

        public void setSignalStrength(float signalStrength) {
            this.signalStrength = signalStrength;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }
    }

    /**
     * On every SCAN_RESULTS_AVAILABLE broadcast, re-reads the full cached scan list and pushes it
     * to "GetWifiList". Scans started by other apps also trigger this.
     */
    private class WifiScanReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (context == null || intent == null) {
                AscfTrace.i(TAG, "param invalid");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                callbackScanResultListener(getWifiList());
            }
        }
    }

    /**
     * On every NETWORK_STATE_CHANGED broadcast, reads the current connection. The NetworkInfo
     * connected check only logs and does not gate anything. Broadcasts without a BSSID are
     * ignored; otherwise, each enabled flag sends its own event, so one broadcast can produce both
     * events.
     */
    private class WifiConnectionReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Wi-Fi 连接成功
                    AscfTrace.i("onWifiConnected", "Wi-Fi connected successfully.");
                }
                WifiManager wifiManager =
                    (WifiManager) mAppInstance.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    // A missing WifiManager throws IllegalStateException inside the receiver
                    // instead of being logged.
                    throw new IllegalStateException("WiFiManager is not available");
                }
                WifiInfo myWifiInfo = null;
                try {
                    myWifiInfo = wifiManager.getConnectionInfo();
                } catch (SecurityException e) {
                    AscfTrace.e(TAG, "getWifiList", e);
                } catch (Exception e) {
                    AscfTrace.e(TAG, "getWifiList", e);
                }

                // An empty BSSID means the device is not associated with a network, so no event is
                // sent.
                if (myWifiInfo == null || TextUtils.isEmpty(myWifiInfo.getBSSID())) {
                    AscfTrace.i(TAG, "WifiInfo is null or empty");
                    return;
                }

                if (isOnWifiConnectedWithPartialInfo) {
                    setWifiConnectedWithPartialInfoCallback(myWifiInfo.getSSID());
                }

                if (isOnWifiConnect) {
                    JSONObject obj = new JSONObject();

                    JsonUtil.set(obj, "SSID", myWifiInfo.getSSID().replace("\"", ""));
                    JsonUtil.set(obj, "BSSID", myWifiInfo.getBSSID());
                    // secure again reflects whether the active network is validated; it is not
                    // read from this WifiInfo.
                    JsonUtil.set(obj, "secure", getSecure());
                    JsonUtil.set(obj, "signalStrength", WifiUtils.formatSignalLevel(myWifiInfo.getRssi()));
                    JsonUtil.set(obj, "frequency", myWifiInfo.getFrequency());

                    CallbackListenerOption option = new CallbackListenerOption();
                    option.setKeepAlive(true);

                    mAppInstance.getAppService().callJsListenerWithObject("WifiConnected", obj, option);
                }
            }
        }
    }
}
