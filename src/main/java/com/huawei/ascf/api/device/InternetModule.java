/*
 * Reports to scripts whether the current network is weak and what kind of network it is.
 * onNetworkWeakChange registers one ConnectivityManager callback. Capability changes classify the
 * transport, judge weakness from downstream bandwidth and signal strength, and send a
 * NetworkWeakChange event to the JS listener only when the weak flag flips. Losing the network
 * always sends weak with type NONE. On Wi-Fi a Timer also polls the RSSI, and the weak flag, timer
 * fields and shared network type are updated under the InternetModule class lock.
 * offNetworkWeakChange, which also runs on activity destroy, stops the timer and unregisters the
 * callback.
 */
package com.huawei.ascf.api.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互联网相关模块
 *
 */
@Module(name = "system.internet")
public class InternetModule extends BaseModule {
    private static final String KEY_WEAK_NET = "weakNet";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String TAG = "InternetModule";
    private static final String EVENT_NET_WEAK_CHANGE = "NetworkWeakChange";
    /**
     * These are signal thresholds in dBm: Wi-Fi below -80 and cellular below -110 count as weak.
     */
    private static final int POOR_RSSI_WIFI = -80;
    private static final int POOR_RSSI_CELLULAR = -110;
    /**
     * Downstream bandwidth in kbps below which any transport counts as weak.
     */
    private static final int LOW_BAND_WIDTH = 500;
    /**
     * Wi-Fi RSSI polling period in milliseconds.
     */
    private static final int LOOP_INTERVAL = 5000;
    private ConnectivityManager mConnectivityManager = null;
    private TelephonyManager mTelephonyManager = null;
    private WifiManager mWifiManager = null;
    /**
     * This is the last weak flag sent to JS. Events fire only when a new reading differs from it.
     */
    private boolean isWeakState = false;
    /**
     * True while the Wi-Fi polling timer is scheduled.
     */
    private boolean loopState = false;
    private Timer mTimer;
    /**
     * Keeps the same callback object from being registered twice with ConnectivityManager.
     */
    private boolean isCallbackRegistered = false;
    /**
     * Static, so the last seen type is shared by every instance. It starts as unknown.
     */
    private static String currentNetworkType = "unknown";

    private ConnectivityManager.NetworkCallback weakNetworkCallback = null;

    private TimerTask checkWifiSignalTask = null;
    /**
     * One listener option object is shared by all instances, and each constructor sets keep-alive
     * on it.
     */
    private static CallbackListenerOption callbackOption = new CallbackListenerOption();

    /**
     * The transport types are alternatives, so the request matches an internet-capable network on
     * any one of them.
     */
    private final NetworkRequest mNetworkRequest = new NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();

    /**
     * internet module
     *
     * @param bundleName bundle name
     */
    public InternetModule(String bundleName) {
        super(bundleName);
        callbackOption.setKeepAlive(true);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Polling is stopped and the callback unregistered before the manager reference is
        // dropped. Clearing it makes the next onNetworkWeakChange fetch the service again.
        offNetworkWeakChange();
        mConnectivityManager = null;
    }

    /**
     * 网络状态监听
     */
    @JSMethod(uiThread = false)
    public void onNetworkWeakChange() {
        AscfTrace.d(TAG, "onNetworkWeakChange");
        Context context = mAppInstance.getContext();
        if (context == null) {
            AscfTrace.e(TAG, "context is null");
            return;
        }
        // The callback object is created once and reused, so unregistering and registering again
        // refer to the same instance.
        if (weakNetworkCallback == null) {
            weakNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                }

                @Override
                public void onCapabilitiesChanged(
                    @NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    AscfTrace.d(TAG, "onCapabilitiesChanged");
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    synchronized (InternetModule.class) {
                        // For example, Wi-Fi at 2000 kbps with signal -85 is not weak by bandwidth
                        // but is weak by signal, so weak becomes true. If the last sent flag was
                        // false, an event fires.
                        int bandWidth = networkCapabilities.getLinkDownstreamBandwidthKbps();
                        boolean weak = bandWidth < LOW_BAND_WIDTH;
                        // Leaving Wi-Fi ends RSSI polling before the new type is recorded.
                        if (TextUtils.equals(currentNetworkType, "wifi")) {
                            if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                stopWifiSignalLoopCheck();
                            }
                        }
                        // the signal check runs first so that the system services are always initialized
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            currentNetworkType = "cellular";
                            weak = checkCellularWeakSignal(networkCapabilities) || weak;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            // Polling restarts when the network arrives on Wi-Fi from another type
                            // or when no timer is running. Repeated Wi-Fi updates keep the
                            // existing timer.
                            if (!TextUtils.equals(currentNetworkType, "wifi") || !loopState) {
                                stopWifiSignalLoopCheck();
                                startWifiSignalLoopCheck();
                            }
                            currentNetworkType = "wifi";
                            weak = checkWifiNetWeakSignal(networkCapabilities) || weak;
                        } else if (networkCapabilities
                            .hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            || networkCapabilities
                            .hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                            || networkCapabilities
                            .hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            // Ethernet, Bluetooth and VPN are reported as unknown, and only the
                            // bandwidth test decides whether they are weak.
                            currentNetworkType = "unknown";
                        } else if (networkCapabilities
                            .hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && networkCapabilities
                            .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            currentNetworkType = "unknown";
                        } else {
                            // A network with no recognised transport and no validated internet is
                            // reported as NONE.
                            currentNetworkType = "NONE";
                        }
                        // A change of network type alone sends no event; only a change of the weak
                        // flag does.
                        if (isWeakState == weak) {
                            return;
                        }
                        isWeakState = weak;
                        try {
                            AscfTrace.d(TAG, "onNetworkWeakChange: \nweakNet:" + isWeakState
                                + "\nnetworkType:" + currentNetworkType);
                            callbackWeakState();
                        } catch (JSONException e) {
                            AscfTrace.e(TAG, "onNetworkWeakChange:onCapabilitiesChanged", e);
                        }
                    }
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    synchronized (InternetModule.class) {
                        // A lost network is always reported, with weak forced to true and type
                        // NONE, without the change check used for capability updates.
                        isWeakState = true;
                        currentNetworkType = "NONE";
                        AscfTrace.d(TAG, "onNetworkWeakChange: \nweakNet:" + isWeakState
                            + "\nnetworkType:" + currentNetworkType);
                        try {
                            callbackWeakState();
                        } catch (JSONException e) {
                            AscfTrace.e(TAG, "onNetworkWeakChange:onLost", e);
                        }
                    }
                }
            };
        }
        if (mConnectivityManager == null) {
            mConnectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (!isCallbackRegistered) {
            mConnectivityManager.registerNetworkCallback(mNetworkRequest, weakNetworkCallback);
            isCallbackRegistered = true;
        }
    }

    /**
     * Copies the current flag and type into the event payload, then delivers it to the JS listener
     * on the UI thread.
     */
    private void callbackWeakState() throws JSONException {
        JSONObject param = new JSONObject();
        param.put(KEY_WEAK_NET, isWeakState);
        param.put(KEY_NETWORK_TYPE, currentNetworkType);
        ThreadUtil.runOnUiThread(
            () -> mAppInstance.getAppService().callJsListenerWithObject(EVENT_NET_WEAK_CHANGE, param, callbackOption));
    }

    /**
     * Before Android Q the capability signal strength is not used, so cellular weakness then rests
     * on bandwidth alone. The telephony manager is only created here.
     */
    private boolean checkCellularWeakSignal(NetworkCapabilities networkCapabilities) {
        Context context = mAppInstance.getContext();
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            && (networkCapabilities.getSignalStrength() < POOR_RSSI_CELLULAR);
    }

    private boolean checkWifiNetWeakSignal(NetworkCapabilities networkCapabilities) {
        Context context = mAppInstance.getContext();
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return networkCapabilities.getSignalStrength() < POOR_RSSI_WIFI;
        }
        // Older releases fall back to the RSSI reported by WifiManager.
        return checkWifiNetWeakSignal();
    }

    /**
     * Reads the connected Wi-Fi RSSI, and a missing connection info counts as not weak. It needs
     * mWifiManager, which the capability-based overload creates.
     */
    private boolean checkWifiNetWeakSignal() {
        boolean ret = false;
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return ret;
        }

        int rssi = wifiInfo.getRssi();
        if (rssi < POOR_RSSI_WIFI) {
            ret = true;
        }
        return ret;
    }

    /**
     * Schedules a fresh Timer, and callers stop the previous one first so that only one timer
     * polls. The first run is delayed one second, while the capability handler that started it
     * goes on to create mWifiManager.
     */
    private void startWifiSignalLoopCheck() {
        mTimer = new Timer();
        checkWifiSignalTask = new TimerTask() {
            @Override
            public void run() {
                boolean isWeak = checkWifiNetWeakSignal();
                AscfTrace.d(TAG, "checkTaskRunning,isWeak:" + isWeak);
                synchronized (InternetModule.class) {
                    // Poll results follow the same change-only rule. They force the type to wifi
                    // because the timer is started only for Wi-Fi.
                    if (isWeak != isWeakState) {
                        isWeakState = isWeak;
                        if (!TextUtils.equals(currentNetworkType, "wifi")) {
                            currentNetworkType = "wifi";
                        }
                        ThreadUtil.runOnUiThread(() -> notifyWeakState());
                    }
                }
            }

            private void notifyWeakState() {
                try {
                    callbackWeakState();
                } catch (JSONException e) {
                    AscfTrace.e(TAG, "wifiSignalLoopCheck", e);
                }
            }
        };
        AscfTrace.d(TAG, "startWifiCheckTask");
        mTimer.schedule(checkWifiSignalTask, 1000L, LOOP_INTERVAL);
        loopState = true;
    }

    /**
     * Timer.cancel drops any pending runs. With no timer, this only resets the fields.
     */
    private void stopWifiSignalLoopCheck() {
        AscfTrace.d(TAG, "stopWifiCheckTask");
        if (mTimer != null) {
            mTimer.cancel();
        }
        checkWifiSignalTask = null;
        mTimer = null;
        loopState = false;
    }

    /**
     * 取消网络状态监听
     */
    @JSMethod(uiThread = false)
    public void offNetworkWeakChange() {
        // The timer is stopped here while the type is wifi or a timer is still running.
        if (TextUtils.equals(currentNetworkType, "wifi") || mTimer != null) {
            stopWifiSignalLoopCheck();
        }
        if (mConnectivityManager == null) {
            AscfTrace.w(TAG, "offNetworkWeakChange fail : mConnectivityManager is null");
            return;
        }
        if (weakNetworkCallback == null) {
            AscfTrace.w(TAG, "offNetworkWeakChange fail : weakNetworkCallback is null");
            return;
        }
        // Unregistering happens only when both the manager and the callback exist. Resetting the
        // flag lets a later onNetworkWeakChange register again.
        mConnectivityManager.unregisterNetworkCallback(weakNetworkCallback);
        isCallbackRegistered = false;
    }
}
