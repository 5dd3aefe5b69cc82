/*
 * Exposes network queries to the JS layer as system.network: the current network type, the Wi-Fi
 * IPv4 address and netmask, and a subscription to network status changes. Type detection branches
 * on the SDK level, reading NetworkCapabilities transports on Android Q and later and the
 * NetworkInfo type below it; both map onto the same set of type strings. Subscribing registers one
 * NetTypeReceiver, held in mNetworkReceiver, which pushes a NetworkStatusChange event only when
 * the type or connected flag changes. Unsubscribing, which also runs on activity destroy,
 * unregisters it and clears the field so a later subscription registers afresh. Type results and
 * status events are posted to the UI thread.
 */
package com.huawei.ascf.api.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.network")
public class NetworkModule extends BaseModule {
    private static final ErrorCode GET_NETWORK_TYPE_ERROR = ErrorCode.GET_NETWORK_TYPE_ERROR;

    /**
     * Event name passed to the JS listener; the listener is marked keep-alive so the same one
     * receives every later change.
     */
    private static final String EVENT_NET_STAT_CHANGE = "NetworkStatusChange";

    private static final String TAG = "NetworkModule";

    /**
     * Type strings returned to JS: none means there is no active network, and unknown means there
     * is an active network whose transport or legacy type matches none of the other strings.
     */
    private static final String NETWORK_TYPE_CELLULAR = "cellular";
    private static final String NETWORK_TYPE_ETHERNET = "ethernet";
    private static final String NETWORK_TYPE_WIFI = "wifi";
    private static final String NETWORK_TYPE_BLUETOOTH = "bluetooth";
    private static final String NETWORK_TYPE_VPN = "vpn";
    private static final String NETWORK_TYPE_NONE = "none";
    private static final String NETWORK_TYPE_UNKNOWN = "unknown";

    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_IS_CONNECTED = "isConnected";

    public NetworkModule(String instanceId) {
        super(instanceId);
    }

    /**
     * Fails through the callback only when no ConnectivityManager can be obtained; otherwise it
     * resolves the type and posts {networkType: ...} to the callback on the UI thread.
     */
    @JSMethod(uiThread = false)
    public void getNetworkType(final ICallback callback) {
        final Context context = mAppInstance.getContext();
        Context applicationContext = context.getApplicationContext();

        ConnectivityManager connectMgr = getConnectMgr(context);
        if (connectMgr == null) {
            AscfTrace.e(TAG, "ConnectivityManager is null");
            onFailCallback(GET_NETWORK_TYPE_ERROR, callback, "ConnectivityManager is null");
            return;
        }

        String networkType = getNetworkType(context);

        callbackNetworkType(networkType, callback);
    }

    /**
     * Reports the Wi-Fi address as {localip, netmask} in dotted form. A missing callback ends the
     * call silently. A missing app instance, context, Wi-Fi service or connection info ends it
     * with GET_LOCAL_IP_ADDRESS_ERROR.
     */
    @JSMethod(uiThread = false)
    public void getLocalIPAddress(ICallback iCallback) {
        if (iCallback == null) {
            AscfTrace.e(TAG, "getLocalIPAddress fail: callback is null");
            return;
        }
        AppInstance appInstance = mAppInstance;
        if (appInstance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            iCallback.onFail(ErrorCode.GET_LOCAL_IP_ADDRESS_ERROR.createApiError("system error"));
            return;
        }
        Context context = appInstance.getContext();
        if (context == null) {
            AscfTrace.e(TAG, "context is null");
            iCallback.onFail(ErrorCode.GET_LOCAL_IP_ADDRESS_ERROR.createApiError("system error"));
            return;
        }
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            AscfTrace.e(TAG, "wifi service is not support on current device");
            iCallback.onFail(ErrorCode.GET_LOCAL_IP_ADDRESS_ERROR.createApiError("wifi service is not support on current device"));
            return;
        }
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        if (wifiInfo == null) {
            AscfTrace.e(TAG, "wifi is not enabled");
            iCallback.onFail(ErrorCode.GET_LOCAL_IP_ADDRESS_ERROR.createApiError("wifi is not enabled"));
            return;
        }
        int ipAddress = wifiInfo.getIpAddress();
        // ipaddress might be negative, so handle int as unsigned int
        long ipLong = Integer.toUnsignedLong(ipAddress);
        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        JSONObject iwifiJson = new JSONObject();
        AscfTrace.d(TAG, "address:" + ipLong + "\nmask:" + dhcpInfo.netmask);
        try {
            iwifiJson.put("localip", formatToIp(ipLong));
            iwifiJson.put("netmask", ipAddress == 0 ? "" : formatToIp(dhcpInfo.netmask));
            iCallback.onSuccess(iwifiJson);
        } catch (JSONException e) {
            iCallback.onFail(ErrorCode.GET_LOCAL_IP_ADDRESS_ERROR.createApiError(e.getMessage()));
            AscfTrace.e(TAG, "getLocalIPAddress", e);
        }
    }

    /**
     * Reads the value low byte first, so the lowest byte becomes the first octet; for example
     * 0x0100A8C0 formats as 192.168.0.1. Values outside the unsigned 32-bit range give an empty
     * string.
     */
    private static String formatToIp(long ip) {
        // The max range is up to 255.255.255.255 as expected
        if (ip < 0 || ip > 0xFFFFFFFFL) {
            return "";
        }
        return (ip & 0xFF)
                + "."
                + ((ip >> 8) & 0xFF)
                + "."
                + ((ip >> 16) & 0xFF)
                + "."
                + ((ip >> 24) & 0xFF);
    }

    /**
     * The first call only registers the receiver for connectivity and service-state broadcasts,
     * and events then come from that receiver. A later call made while still registered does not
     * register again; it sends the current state at once.
     */
    @JSMethod(uiThread = false)
    public void onNetworkStatusChange() {
        final Context context = mAppInstance.getContext();
        if (context == null) {
            AscfTrace.e(TAG, "context is null");
            return;
        }

        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetTypeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction("android.intent.action.SERVICE_STATE");

            context.registerReceiver(mNetworkReceiver, intentFilter);
        } else {
            String networkType = getNetworkType(context);
            boolean isConnected = checkIsNetworkConnected(context);
            callbackOnNetworkStatusChange(isConnected, networkType);
        }
    }

    /**
     * An unregister failure, such as a receiver that is no longer registered, is logged and
     * swallowed. The field is cleared either way, so the next subscription creates and registers a
     * fresh receiver.
     */
    @JSMethod(uiThread = false)
    public void offNetworkStatusChange() {
        if (mNetworkReceiver != null) {
            try {
                Context context = mAppInstance.getContext();
                if (context != null) {
                    context.unregisterReceiver(mNetworkReceiver);
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "offNetworkStatusChange", e);
            }

            mNetworkReceiver = null;
        }
    }

    /**
     * Removes repeated broadcasts by remembering the last reported type and connected flag. It
     * emits on the first relevant broadcast, while lastNetworkType is still null, and afterwards
     * only when either value differs. For example, wifi/connected followed by wifi/disconnected
     * emits, but a repeated wifi/connected does not. The state belongs to each receiver, so a new
     * subscription starts fresh.
     */
    private class NetTypeReceiver extends SafeBroadcastReceiver {
        private String lastNetworkType = null;
        private boolean lastConnected = false;

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (context == null || intent == null) {
                AscfTrace.e(TAG, "param invalid");
                return;
            }

            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();

            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action) ||
                    TextUtils.equals("android.intent.action.SERVICE_STATE", action)) {
                String networkType = getNetworkType(context);
                boolean isConnected = checkIsNetworkConnected(context);
                if (lastNetworkType == null ||
                        (!TextUtils.equals(networkType, lastNetworkType) || isConnected != lastConnected)) {
                    lastNetworkType = networkType;
                    lastConnected = isConnected;
                    callbackOnNetworkStatusChange(isConnected, networkType);
                }
            }
        }
    }

    /**
     * Set by onNetworkStatusChange and cleared by offNetworkStatusChange; its null check decides
     * whether a subscribe call registers a receiver or reports the current state.
     */
    private NetTypeReceiver mNetworkReceiver;

    /**
     * Looks the service up on the application context and returns it through
     * CommonUtils.checkedCast; the getNetworkType JS method treats a null result as failure.
     */
    private static ConnectivityManager getConnectMgr(Context context) {
        Context applicationContext = context.getApplicationContext();

        Object connectivityService = applicationContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        return CommonUtils.checkedCast(connectivityService, ConnectivityManager.class, false);
    }

    /**
     * Android Q and later: no active network, or no capabilities for it, counts as none; otherwise
     * the transport decides, with unknown as the fallback.
     */
    private static String getNetworkTypeAboveQ(Context context) {
        ConnectivityManager connectMgr = getConnectMgr(context);
        Network activeNetwork = connectMgr.getActiveNetwork();

        if (activeNetwork == null) {
            return NETWORK_TYPE_NONE;
        }

        NetworkCapabilities networkCaps = connectMgr.getNetworkCapabilities(activeNetwork);
        if (networkCaps == null) {
            return NETWORK_TYPE_NONE;
        }

        return getNetworkTypeByCapability(networkCaps, NETWORK_TYPE_UNKNOWN);
    }

    /**
     * Below Q: maps the legacy NetworkInfo type. A null active NetworkInfo counts as none, and any
     * legacy type not listed below maps to unknown.
     */
    private static String getNetworkTypeUnderQ(Context context) {
        ConnectivityManager connectMgr = getConnectMgr(context);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            AscfTrace.w(TAG, "NetworkInfo is null!!");
            return NETWORK_TYPE_NONE;
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_CELLULAR;
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_VPN:
                return NETWORK_TYPE_VPN;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return NETWORK_TYPE_BLUETOOTH;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE_ETHERNET;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Checks transports in a fixed order and returns the first match. A network that reports
     * several transports, such as a VPN that also reports Wi-Fi, therefore yields wifi rather than
     * vpn.
     */
    private static String getNetworkTypeByCapability(NetworkCapabilities networkCaps, String defaultVal) {
        if (networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NETWORK_TYPE_CELLULAR;
        }

        if (networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NETWORK_TYPE_WIFI;
        }

        if (networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return NETWORK_TYPE_BLUETOOTH;
        }

        if (networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return NETWORK_TYPE_VPN;
        }

        if (networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NETWORK_TYPE_ETHERNET;
        }

        return defaultVal;
    }

    /**
     * Uses the capability lookup from Android Q (API 29) onward and the NetworkInfo lookup on
     * earlier versions.
     */
    private static String getNetworkType(Context context) {
        String networkType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            networkType = getNetworkTypeAboveQ(context);
        } else {
            networkType = getNetworkTypeUnderQ(context);
        }

        return networkType;
    }

    /**
     * Drops the status subscription when the activity is destroyed, so the receiver does not stay
     * registered on the context.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        offNetworkStatusChange();
    }

    /**
     * Passes the numeric error code as a string, together with the message.
     */
    private static void onFailCallback(ErrorCode errorCode, final ICallback callback, String errorMessage) {
        callback.onFail(String.valueOf(errorCode.getCode()), errorMessage);
    }

    /**
     * Connected means an active NetworkInfo that reports isConnected; with no active network the
     * result is false. This check uses NetworkInfo on every SDK level, unlike the type lookup.
     */
    private boolean checkIsNetworkConnected(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return false;
        }

        ConnectivityManager connectMgr = getConnectMgr(context);

        NetworkInfo activeNetworkInfo = connectMgr.getActiveNetworkInfo();

        return activeNetworkInfo != null &&
                activeNetworkInfo.isConnected();
    }

    /**
     * Builds the {networkType} payload inside the UI-thread task, so a failure there reaches the
     * same callback as GET_NETWORK_TYPE_ERROR.
     */
    private void callbackNetworkType(String networkType, final ICallback callback) {
        AscfTrace.d(TAG, "callbackNetworkType");
        ThreadUtil.runOnUiThread(() -> {
            try {
                JSONObject result = new JSONObject();
                result.put(KEY_NETWORK_TYPE, networkType);
                callback.onSuccess(result);
            } catch (Exception e) {
                AscfTrace.e(TAG, "callbackNetworkType exception", e);
                onFailCallback(GET_NETWORK_TYPE_ERROR, callback, e.getMessage());
            }
        });
    }

    /**
     * Sends {networkType, isConnected} to the NetworkStatusChange JS listener on the UI thread.
     * Keep-alive lets that listener receive later events. A failure while building the payload is
     * only logged.
     */
    private void callbackOnNetworkStatusChange(final boolean isConnected, String networkType) {
        try {
            JSONObject result = new JSONObject();
            result.put(KEY_NETWORK_TYPE, networkType);
            result.put(KEY_IS_CONNECTED, isConnected);

            final CallbackListenerOption callbackListenerOption = new CallbackListenerOption();
            callbackListenerOption.setKeepAlive(true);

            ThreadUtil.runOnUiThread(() -> mAppInstance.getAppService().callJsListenerWithObject(EVENT_NET_STAT_CHANGE,
                    result,
                    callbackListenerOption));
        } catch (Exception e) {
            AscfTrace.e(TAG, "callbackOnNetworkStatusChange exception", e);
        }
    }

}
