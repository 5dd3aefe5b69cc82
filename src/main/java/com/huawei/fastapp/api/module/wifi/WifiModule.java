/*
 * Implements the quick-app "system.wifi" module: JS calls to connect to a network, start a scan
 * and read the connected network, plus onscanned and onstatechanged subscriptions fed by broadcast
 * receivers. Before acting, most entry points check that the app is in the foreground, then the
 * framework's per-app location permission (checkDynamicPermission, requestDynamicPermission), then
 * the Android fine-location runtime permission, with request codes 24, 25, 28, 29 and 30 routing
 * each runtime result back to its action. A connect stores its target in connectSsid,
 * connectBssid, connectPasswd and mConnectCallback. On API 29 and above it then hands off to
 * WifiNetworkManager; below that it adds a network configuration, polls once a second on a Timer
 * and listens for supplicant errors until success, password error or timeout. Receivers are
 * registered on the application context and removed on unsubscribe, when a connect ends, or on
 * activity destroy.
 */
package com.huawei.fastapp.api.module.wifi;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.LauncherConstants;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.IGlobalHooks;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@Module(
        globalRegistration = true,
        name = "system.wifi",
        registerType = BatchMode.BATCH
)
public class WifiModule extends QAModule implements IGlobalHooks {
    /**
     * Status codes handled by onCheckStartScan: START means a scan should be started there,
     * NO_CHANGE means the list passed in is replayed; IS_SCANNING has no case there and falls to
     * the default branch.
     */
    public static final int START_SCAN_CODE_START = 10000;
    public static final int START_SCAN_CODE_NO_CHANGE = 10001;
    public static final int START_SCAN_CODE_IS_SCANNING = 10002;
    /**
     * Keys of the JS parameter and result objects; connect reads the literal strings "SSID",
     * "BSSID" and "password", which equal these values.
     */
    public static final String PARAM_SSID = "SSID";
    public static final String PARAM_BSSID = "BSSID";
    public static final String PARAM_PASSWD = "password";
    public static final String PARAM_SIGNALSTRENGTH = "signalStrength";
    public static final String PARAM_FREQUENCY = "frequency";
    public static final String PARAM_SECURE = "secure";
    public static final String PARAM_WIFILIST = "wifiList";
    public static final String PARAM_STATE = "state";
    protected static final boolean DEBUG_WIFIMODULE = false;
    /**
     * Number of one-second ticks allowed per connect poll; the check is ++tickCount > 15, so the
     * 16th run, about 15 seconds after the first immediate run, ends the attempt.
     */
    private static final int ERRORTIMEOUT = 15;
    private static final String TAG = "WifiModule";
    /**
     * Static, so every module instance shares it: holds the request code (24, 25, 28, 29 or 30)
     * that led to a follow-up request 56, so the result of 56 can be routed to the original
     * action; reset to 0 by any other result.
     */
    private static int requiredPreciseLocationRequestCode = 0;
    /**
     * Created lazily in checkDynamicPermission; requestDynamicPermission does nothing while it is
     * null, so a check has to come before a request.
     */
    private DynamicPermission mDynamicPermission;
    /**
     * Subscriber for scan results, set through setOnscanned and fired for each SCAN_RESULTS
     * broadcast until unsubscribed.
     */
    @JSField(
            target = "system.wifi",
            targetType = TargetType.MODULE,
            uiThread = true
    )
    private JSCallback onscanned;
    /**
     * Subscriber for connect and disconnect events, set through setOnstatechanged and fed by
     * WifiConnectBroadcast.
     */
    @JSField(
            target = "system.wifi",
            targetType = TargetType.MODULE,
            uiThread = true
    )
    private JSCallback onstatechanged;
    /**
     * Each receiver field is non-null only while that receiver is registered; the register methods
     * skip when it is set and the unregister methods clear it, which prevents double registration
     * and double unregistration.
     */
    WifiConnectBroadcast mWifiConnectBroadcast;
    WifiScanBroadcast mWifiScanBroadcast;
    WifiSupplicantStateBroadcast mWifiSupplicantBroadcast;
    /**
     * Listeners for the framework's per-app location prompt; on agreement each resumes its action,
     * first checking the Android runtime permission and requesting it under the action's own code
     * when missing.
     */
    protected DynamicPermissionListener mConnectPerCallBack;
    DynamicPermissionListener mScanPerCallBack;
    DynamicPermissionListener mGetWifiInfoPerCallBack;
    DynamicPermissionListener mOnStateChangePerCallBack;
    DynamicPermissionListener mOnScanedPerCallBack;
    /**
     * Target of the pending connect, held in fields because permission prompts, the poll timer and
     * receivers finish the work later; reset to empty strings on success or final timeout.
     */
    protected String connectSsid;
    protected String connectBssid;
    protected String connectPasswd;
    /**
     * One-shot callbacks for connect, scan and getConnectedWifi, kept so permission results and
     * broadcasts arriving later can answer them.
     */
    protected JSCallback mConnectCallback;
    private JSCallback mScanCallback;
    private JSCallback mGetWifiInfoCallback;
    /**
     * Last JSON built for a scan result and for a connected-state event; cleared on unsubscribe.
     */
    private JSONObject mScanResultObject;
    private JSONObject mConnectedObject;
    /**
     * Non-null only while a connect poll is running; connectTimerListener starts a new poll only
     * when this is null.
     */
    private Timer mConnectTimer;

    public WifiModule() {
        this.mWifiConnectBroadcast = null;
        this.mWifiScanBroadcast = null;
        this.mWifiSupplicantBroadcast = null;
        //connectPerCallBack
        this.mConnectPerCallBack = new DynamicPermissionListener() {
            @Override
            public void onRequestDynamicPermissionResult(boolean isAgree) {
                new StringBuilder().append("mConnectPerCallBack--onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
                if (isAgree) {
                    WifiModule.this.handleConnect();
                } else {
                    WifiModule.this.noPermission(WifiModule.this.mConnectCallback, true);
                }
            }
        };
        //scanPerCallBack
        this.mScanPerCallBack = new DynamicPermissionListener() {
            @Override
            public void onRequestDynamicPermissionResult(boolean isAgree) {
                new StringBuilder().append("mScanPerCallBack--onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
                if (isAgree) {
                    if (WifiModule.this.checkPermission()) {
                        WifiModule.this.doScan();
                    } else {
                        WifiModule.this.requestPermission(25);
                    }
                } else {
                    WifiModule.this.noPermission(WifiModule.this.mScanCallback, true);
                }
            }
        };
        //getWifiInfoPerCallBack
        this.mGetWifiInfoPerCallBack = new DynamicPermissionListener() {
            @Override
            public void onRequestDynamicPermissionResult(boolean isAgree) {
                new StringBuilder().append("mGetWifiInfoPerCallBack--onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
                if (isAgree) {
                    if (WifiModule.this.checkPermission()) {
                        WifiModule.this.getConnectdWifiInfo(WifiModule.this.mGetWifiInfoCallback, WifiModule.this.getWifiManger());
                    } else {
                        WifiModule.this.requestPermission(28);
                    }
                } else {
                    WifiModule.this.noPermission(WifiModule.this.mGetWifiInfoCallback, true);
                }
            }
        };
        //onStateChangePerCallBack
        this.mOnStateChangePerCallBack = new DynamicPermissionListener() {
            @Override
            public void onRequestDynamicPermissionResult(boolean isAgree) {
                new StringBuilder().append("mOnStateChangePerCallBack--onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
                if (isAgree) {
                    if (WifiModule.this.checkPermission()) {
                        WifiModule.this.registerWifiConnectReceiver(WifiModule.this.getApplicationContext());
                    } else {
                        WifiModule.this.requestPermission(29);
                    }
                }
            }
        };
        //onScanedPerCallBack
        this.mOnScanedPerCallBack = new DynamicPermissionListener() {
            @Override
            public void onRequestDynamicPermissionResult(boolean isAgree) {
                new StringBuilder().append("mOnScanedPerCallBack--onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
                if (isAgree) {
                    if (WifiModule.this.checkPermission()) {
                        WifiModule.this.registerScanRecevier();
                    } else {
                        WifiModule.this.requestPermission(30);
                    }
                }
            }
        };
        this.connectSsid = "";
        this.connectBssid = "";
        this.connectPasswd = "";
        this.mConnectCallback = null;
        this.mScanCallback = null;
        this.mGetWifiInfoCallback = null;
        this.mScanResultObject = null;
        this.mConnectedObject = null;
        this.mConnectTimer = null;
    }

    /**
     * Clearing the field after cancel is what lets a later connectTimerListener call start a fresh
     * poll.
     */
    private void cancelConnectTimer() {
        if (this.mConnectTimer != null) {
            this.mConnectTimer.cancel();
            this.mConnectTimer = null;
        }
    }

    /**
     * Without a context nothing is stored and the caller gets no answer. Target and callback are
     * stored before any prompt because the connect listener reaches handleConnect with no
     * arguments and reads these fields.
     */
    private void connectIml(JSCallback callback, String ssid, String bssid, String passwd) {
        Context context = this.getApplicationContext();
        if (context != null) {
            this.connectSsid = ssid;
            this.connectBssid = bssid;
            this.connectPasswd = passwd;
            this.mConnectCallback = callback;
            if (!checkDynamicPermission()) {
                this.requestDynamicPermission(this.mConnectPerCallBack);
            } else {
                this.handleConnect();
            }

        }
    }

    // Polls the connection state once a second; on timeout either retries with WEP or reports failure.
    private void connectTimerListener(WifiManager wifiManger, boolean retryWithWep) {
        // Nothing starts without a connect callback to report to, or while another poll is
        // running. The task runs at once and then every 1000 ms on the Timer's own thread.
        if (this.mConnectCallback != null && this.mConnectTimer == null) {
            this.mConnectTimer = new Timer();
            this.mConnectTimer.schedule(new TimerTask() {
                public int tickCount = 0;

                // WifiInfo.getSSID wraps a UTF-8 SSID in double quotes, so the stored name is
                // quoted before comparing, e.g. connectSsid Home matches "\"Home\"". Only the
                // COMPLETED supplicant state counts; on a match the timer and supplicant receiver
                // are stopped before the callback fires.
                public final void checkConnected(WifiInfo info) {
                    if (info != null) {
                        String ssid = info.getSSID();
                        if (("\"" + WifiModule.this.connectSsid + "\"").equals(ssid)
                                && info.getSupplicantState() == SupplicantState.COMPLETED) {
                            WifiModule.this.cancelConnectTimer();
                            WifiModule.this.unregisterWifiSupplicantReceiver(WifiModule.this.getApplicationContext());
                            if (null != WifiModule.this.mConnectCallback) {
                                WifiModule.this.mConnectCallback.invoke(Result.builder().success("connect success"));
                            }
                            WifiModule.this.connectSsid = "";
                            WifiModule.this.connectBssid = "";
                            WifiModule.this.connectPasswd = "";
                        }
                    }
                }

                @Override
                public void run() {
                    // With retryWithWep set, cancelConnectTimer has to run first so the field is
                    // null; otherwise connectTimerListener would refuse to start the second
                    // 15-tick poll for the WEP attempt. That second poll runs with retry off, so
                    // it can only end in success or timeout.
                    if (++tickCount > ERRORTIMEOUT) {
                        if (retryWithWep) {
                            WifiModule.this.cancelConnectTimer();
                            WifiModule.this.retryConnect(wifiManger, WifiConfigUtils.WifiCipherType.WIFICIPHER_WEP);
                            WifiModule.this.connectTimerListener(wifiManger, false);
                        } else {
                            // Final timeout: reports code 1001, stops polling and the supplicant
                            // receiver, and clears the pending target.
                            if (null != WifiModule.this.mConnectCallback) {
                                WifiModule.this.mConnectCallback.invoke(Result.builder().fail("connect timeout", 1001));
                            }
                            WifiModule.this.cancelConnectTimer();
                            WifiModule.this.unregisterWifiSupplicantReceiver(WifiModule.this.getApplicationContext());
                            WifiModule.this.connectSsid = "";
                            WifiModule.this.connectBssid = "";
                            WifiModule.this.connectPasswd = "";
                        }
                    } else {
                        // Each tick that has not timed out fetches the current info and checks it
                        // in the lambda.
                        WifiInfoHelper.fetchWifiInfo(WifiModule.this.getApplicationContext(), (info) -> this.checkConnected(info));
                    }
                }
            }, 0L, 1000L);
        }
    }

    /**
     * addNetwork returns the new network id, passed straight to enableNetwork with disableOthers
     * true; the boolean returned is the enable outcome.
     */
    private boolean connectWifiByCipherType(WifiManager wifiManger, WifiConfigUtils.WifiCipherType cipherType) {
        return wifiManger.enableNetwork(wifiManger.addNetwork(WifiConfigUtils.createWifiConfiguration(wifiManger, this.connectSsid,
                this.connectBssid, this.connectPasswd, cipherType)), true);
    }

    /**
     * Returns without answering the connect callback when no WifiManager can be obtained.
     */
    private void doConnectWifi() {
        WifiManager wifiManger = this.getWifiManger();
        if (null == wifiManger) {
            return;
        }
        // Same quoted-SSID comparison as in the poll plus an exact BSSID match; an already
        // completed connection to that access point is answered with 1002 instead of reconnecting.
        WifiInfoHelper.fetchWifiInfo(this.getApplicationContext(), (info) -> {
            if (info != null) {
                String oldSsid = info.getSSID();
                String oldBssid = info.getBSSID();
                if (("\"" + this.connectSsid + "\"").equals(oldSsid)
                        && this.connectBssid.equals(oldBssid)
                        && info.getSupplicantState() == SupplicantState.COMPLETED) {
                    // When the current connection is a repeated connection, it callback
                    if (null != this.mConnectCallback) {
                        this.mConnectCallback.invoke(Result.builder().fail("duplicate request", 1002));
                        return;
                    }
                }
                // Disconnect from the current network before connecting
                wifiManger.disableNetwork(info.getNetworkId());
            }
            // Also reached with null info, in which case nothing is disabled first.
            doConnectCommon(wifiManger);
        });

    }

    /**
     * Disabling every saved network stops the system from reattaching to another one while the
     * target is enabled; a null or empty list leaves nothing to do.
     */
    private void disableAllNetwork(WifiManager wifiManger) {
        if (null == wifiManger) {
            return;
        }
        List<WifiConfiguration> existingConfigs = wifiManger.getConfiguredNetworks();
        if (existingConfigs != null && existingConfigs.size() > 0) {
            Iterator configIterator = existingConfigs.iterator();
            while (configIterator.hasNext()) {
                WifiConfiguration existingConfig = (WifiConfiguration) configIterator.next();
                wifiManger.disableNetwork(existingConfig.networkId);
            }
        }
    }

    /**
     * Checks run in order: Wi-Fi enabled (1003), GPS provider on (1004), then startScan. The
     * callback only says whether the scan started; results arrive later through WifiScanBroadcast
     * to onscanned.
     */
    private void doScan() {
        WifiManager wifiManger = this.getWifiManger();
        if (null == wifiManger) {
            return;
        }

        if (!wifiManger.isWifiEnabled()) {
            if (null != this.mScanCallback) {
                this.mScanCallback.invoke(Result.builder().fail("wifi not turned on", 1003));
            }
            return;
        }
        if (!this.checkGPSOpen()) {
            if (null != this.mScanCallback) {
                this.mScanCallback.invoke(Result.builder().fail("location access is not allowed", 1004));
            }
            return;
        }

        boolean result = wifiManger.startScan();
        if (result) {
            if (null != this.mScanCallback) {
                this.mScanCallback.invoke(Result.builder().success("scan success"));
            }
        } else if (null != this.mScanCallback) {
            this.mScanCallback.invoke(Result.builder().fail("scan fail", 200));
        }
    }

    /**
     * Nothing is answered when either argument is null. Only a COMPLETED supplicant state counts
     * as connected; any other state, or null info, gives code 200.
     */
    private void getConnectdWifiInfo(JSCallback callback, WifiManager wifiManager) {
        if (null != wifiManager && null != callback) {
            WifiInfoHelper.fetchWifiInfo(this.getApplicationContext(), (info) -> {
                if (null != info) {
                    if (SupplicantState.COMPLETED == info.getSupplicantState()) {
                        String ssid = info.getSSID();
                        if (null != ssid) {
                            // Quotes are removed before the security lookup and before the SSID
                            // goes into the result.
                            ssid = WifiConfigUtils.stripQuotes(ssid);
                        }
                        boolean isSecurity = WifiConfigUtils.isNetworkSecured(wifiManager, ssid, info.getBSSID());
                        JSONObject returnObject = this.getConnectedWifiObject(info, isSecurity, ssid);
                        Result.Payload payload = Result.builder().success(returnObject);
                        callback.invoke(payload);
                    } else {
                        callback.invoke(Result.builder().fail("wifi is not connected", 200));
                    }
                } else {
                    callback.invoke(Result.builder().fail("wifi is not connected", 200));
                }
            });
        }

    }

    /**
     * Event payload for onstatechanged: SSID, BSSID, security flag, RSSI as signal strength, and a
     * state value that WifiConnectBroadcast sets to 1 for connected.
     */
    private JSONObject getConnectedObject(WifiInfo wifiInfo, boolean isSecurity, String ssid, int state) {
        WifiConnectInfo.Builder builder = new WifiConnectInfo.Builder();
        WifiConnectInfo info = builder.setSsid(ssid).setBssid(wifiInfo.getBSSID()).setSecure(isSecurity).setSignalStrength(wifiInfo.getRssi()).setState(state).build();
        return info.toJson();
    }

    /**
     * Same fields without state, used as getConnectedWifi's success result.
     */
    private JSONObject getConnectedWifiObject(WifiInfo wifiInfo, boolean isSecurity, String ssid) {
        WifiResultInfo.Builder builder = new WifiResultInfo.Builder();
        WifiResultInfo resultInfo = builder.setSsid(ssid).setBssid(wifiInfo.getBSSID()).setSecure(isSecurity).setSignalStrength(wifiInfo.getRssi()).build();
        return resultInfo.toJson();
    }

    /**
     * Disconnect payload: empty SSID and BSSID, not secure, signal 0, with the given state (0 from
     * WifiConnectBroadcast).
     */
    private JSONObject getDisConnectedObject(int state) {
        WifiConnectInfo.Builder builder = new WifiConnectInfo.Builder();
        WifiConnectInfo info = builder.setSsid("").setBssid("").setSecure(false).setSignalStrength(0).setState(state).build();
        return info.toJson();
    }

    /**
     * Each ScanResult becomes a WifiResultInfo (level as signalStrength, frequency as the platform
     * reports it), then JSON; toWifiListJson wraps the list, so an empty scan yields a wrapper
     * around an empty list.
     */
    private JSONObject getScanResultObject(List<ScanResult> results) {
        List<WifiResultInfo> resultList = new ArrayList();
        Iterator resultIterator = results.iterator();

        while (resultIterator.hasNext()) {
            ScanResult result = (ScanResult) resultIterator.next();
            WifiResultInfo.Builder builder = new WifiResultInfo.Builder();
            WifiResultInfo resultInfo = builder.setSsid(result.SSID).setBssid(result.BSSID).setSecure(this.isSecurityForWifi(result)).setSignalStrength(result.level).setFrequency(result.frequency).build();
            resultList.add(resultInfo);
        }

        List<JSONObject> jsonList = new ArrayList(1);

        for (int i = 0; i < resultList.size(); ++i) {
            WifiResultInfo info = (WifiResultInfo) resultList.get(i);
            JSONObject object = info.toJson();
            jsonList.add(object);
        }

        return WifiResultInfo.toWifiListJson(jsonList);
    }

    /**
     * Runs once the framework-level permission is settled; the runtime location permission is
     * still needed and is requested under code 24, whose result ends in onRequestConnect.
     */
    private void handleConnect() {
        if (checkPermission()) {
            this.doConnectWifi();
        } else {
            this.requestPermission(24);
        }

    }

    /**
     * Returns true when it takes over a result by starting follow-up request 56; a result for 56
     * itself is never re-requested, which ends the chain. Trace: result 24 with shouldRequestAgain
     * true stores 24 and requests 56; when 56 returns, the stored 24 routes it to
     * onRequestConnect.
     */
    private boolean handleRequestResponse(int requestCode, String[] permission, int[] grants) {
        if (requestCode == 56) {
            return false;
        } else if (PermissionUtils2.shouldRequestAgain(permission, grants)) {
            PermissionUtils2.prepareRequestAgain();
            requiredPreciseLocationRequestCode = requestCode;
            this.requestPermission(56);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the context, service or process list is missing or empty.
     */
    public static boolean isAppRunningForeground(Context context) {
        if (context == null) {
            return false;
        } else {
            Object systemService = context.getSystemService("activity");
            ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
            if (activityManager == null) {
                return false;
            } else {
                List<ActivityManager.RunningAppProcessInfo> allTasks = activityManager.getRunningAppProcesses();
                if (allTasks == null || allTasks.isEmpty()) {
                    return false;
                }

                Iterator taskIterator = allTasks.iterator();

                // Foreground when a launcher, H5 or own-package process has foreground importance.
                while (taskIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo taskInfo = (ActivityManager.RunningAppProcessInfo) taskIterator.next();
                    // Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; any one
                    // matching process is enough.
                    if ((taskInfo.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE) || PackageNameUtil.H5_PACKAGE.equals(taskInfo.processName) || taskInfo.processName.equals(context.getPackageName())) && taskInfo.importance == 100) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * capabilities is the platform's bracketed security string: "[WPA2-PSK-CCMP][ESS]" contains
     * WPA and counts as secure, "[ESS]" contains none of the four markers and counts as open.
     */
    private boolean isSecurityForWifi(ScanResult result) {
        boolean security = result.capabilities.contains("WEP") || result.capabilities.contains("WPA") || result.capabilities.contains("PSK") || result.capabilities.contains("EAP");
        return security;
    }

    /**
     * The flag tells which prompt was refused: 201 for the framework's per-app prompt,
     * StatusCodes4.DEFAULT_ERROR for the Android runtime prompt. A null callback gets nothing.
     */
    private void noPermission(JSCallback callback, boolean mDynamicPermission) {
        Result.Payload payload = Result.builder().fail("user reject", mDynamicPermission ? 201 : StatusCodes4.DEFAULT_ERROR);
        if (callback != null) {
            callback.invoke(payload);
        }

    }

    /**
     * grantResults[0] is fine location, the first permission asked in requestPermission, and 0 is
     * PackageManager.PERMISSION_GRANTED; null or empty arrays count as denial.
     */
    private void onRequestConnect(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            this.doConnectWifi();
        } else {
            this.noPermission(this.mConnectCallback, false);
        }

    }

    private void onRequestGetConnectInfo(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            this.getConnectdWifiInfo(this.mGetWifiInfoCallback, this.getWifiManger());
        } else {
            this.noPermission(this.mGetWifiInfoCallback, false);
        }

    }

    /**
     * Subscriptions have no callback to fail, so denial just leaves the receiver off.
     */
    private void onRequestRegisterConnect(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            this.registerWifiConnectReceiver(this.getApplicationContext());
        }

    }

    private void onRequestRegisterScan(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            this.registerScanRecevier();
        }

    }

    private void onRequestScan(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            this.doScan();
        } else {
            this.noPermission(this.mScanCallback, false);
        }

    }

    /**
     * invokeAndKeepAlive keeps the JS callback usable for later events, unlike invoke used for
     * one-shot results.
     */
    private void onScanned(JSONObject returnObject) {
        if (this.onscanned != null) {
            if (returnObject != null) {
                new StringBuilder().append("[KPI]onscanned:").append(returnObject.toJSONString());
            }

            this.onscanned.invokeAndKeepAlive(Result.builder().callback(returnObject));
        }

    }

    private void onStatechanged(JSONObject returnObject) {
        if (this.onstatechanged != null) {
            if (returnObject != null) {
                new StringBuilder().append("onStatechanged: ").append(returnObject.toJSONString());
            }

            this.onstatechanged.invokeAndKeepAlive(Result.builder().callback(returnObject));
        }

    }

    /**
     * Registered on the application context, the same context used when unregistering; a null
     * context or an existing receiver makes this a no-op.
     */
    private void registerScanRecevier() {
        Context context = this.getApplicationContext();
        if (context != null) {
            if (this.mWifiScanBroadcast == null) {
                this.mWifiScanBroadcast = new WifiScanBroadcast();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.SCAN_RESULTS");
                context.registerReceiver(this.mWifiScanBroadcast, filter);
            }

        }
    }

    /**
     * Network state changes feed onstatechanged through WifiConnectBroadcast.
     */
    private void registerWifiConnectReceiver(Context context) {
        if (context != null) {
            if (this.mWifiConnectBroadcast == null) {
                this.mWifiConnectBroadcast = new WifiConnectBroadcast();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.STATE_CHANGE");
                context.registerReceiver(this.mWifiConnectBroadcast, filter);
            }

        }
    }

    /**
     * Supplicant state changes are watched during a connect so a password failure can end the
     * attempt early; the receiver is removed on success, timeout, password error or activity
     * destroy.
     */
    private void registerWifiSupplicantState(Context context) {
        if (context != null) {
            if (this.mWifiSupplicantBroadcast == null) {
                this.mWifiSupplicantBroadcast = new WifiSupplicantStateBroadcast();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
                context.registerReceiver(this.mWifiSupplicantBroadcast, filter);
            }

        }
    }

    /**
     * Reports one analytics event per call, only when the feature switch is on and the package
     * name, adapter and context are all present.
     */
    public static void reportCallConnectWifi(Context context) {
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            return;
        }

        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        String bundleName = QuickAppInfo2.getInstance().getPackageName();
        if (!TextUtils.isEmpty(bundleName) && null != adapter && null != context) {
            adapter.reportEvent(context, "callConnectWifiApi", bundleName, "");
        }

    }

    private boolean retryConnect(WifiManager wifiManger, WifiConfigUtils.WifiCipherType cipherType) {
        return this.connectWifiByCipherType(wifiManger, cipherType);
    }

    /**
     * The callback is stored even when the app is in the background, but no receiver is registered
     * then. On API 27 and above location permission comes first; below that the receiver is
     * registered directly.
     */
    private void subscribeConnect(JSCallback callback) {
        if (callback != null) {
            this.onstatechanged = callback;
            Context context = this.getApplicationContext();
            if (context != null) {
                if (!isAppRunningForeground(context)) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= 27) {
                    if (!this.checkDynamicPermission()) {
                        this.requestDynamicPermission(this.mOnStateChangePerCallBack);
                    } else if (this.checkPermission()) {
                        this.registerWifiConnectReceiver(context);
                    } else {
                        this.requestPermission(29);
                    }
                } else {
                    this.registerWifiConnectReceiver(context);
                }
            }
        }
    }

    /**
     * Like subscribeConnect, but the permission chain applies on every API level.
     */
    private void subscribeScan(JSCallback callback) {
        if (callback != null) {
            this.onscanned = callback;
            Context context = this.getApplicationContext();
            if (context != null) {
                if (!isAppRunningForeground(context)) {
                    return;
                }

                if (!this.checkDynamicPermission()) {
                    this.requestDynamicPermission(this.mOnScanedPerCallBack);
                } else if (this.checkPermission()) {
                    this.registerScanRecevier();
                } else {
                    this.requestPermission(30);
                }
            }
        }
    }

    /**
     * Once the field is cleared a repeat call does nothing.
     */
    private void ungisterScanReceiver(Context context) {
        if (context != null) {
            if (this.mWifiScanBroadcast != null) {
                context.unregisterReceiver(this.mWifiScanBroadcast);
                this.mWifiScanBroadcast = null;
            }

        }
    }

    private void unregisterWifiConnectReceiver(Context context) {
        if (context != null) {
            if (this.mWifiConnectBroadcast != null) {
                context.unregisterReceiver(this.mWifiConnectBroadcast);
                this.mWifiConnectBroadcast = null;
            }

        }
    }

    private void unregisterWifiSupplicantReceiver(Context context) {
        if (context != null) {
            if (this.mWifiSupplicantBroadcast != null) {
                context.unregisterReceiver(this.mWifiSupplicantBroadcast);
                this.mWifiSupplicantBroadcast = null;
            }

        }
    }

    /**
     * The subscriber gets a destroy payload before being dropped; the cached event and the
     * receiver are then cleared.
     */
    private void unsubscribeConnect() {
        if (null != this.onstatechanged) {
            Result.Payload payload = Result.builder().destroy();
            this.onstatechanged.invoke(payload);
            this.onstatechanged = null;
        }

        this.mConnectedObject = null;
        this.unregisterWifiConnectReceiver(this.getApplicationContext());
    }

    private void unsubscribeScan() {
        if (null != this.onscanned) {
            Result.Payload payload = Result.builder().destroy();
            this.onscanned.invoke(payload);
            this.onscanned = null;
        }
        this.mScanResultObject = null;
        this.ungisterScanReceiver(this.getApplicationContext());
    }

    /**
     * Hands the stored BSSID, SSID and password to WifiNetworkManager; on success a scan is also
     * started, answering mScanCallback if one is pending, before the connect callback gets
     * success.
     */
    @RequiresApi(
            api = 29
    )
    private void wifiConnectAndroidQ(Context context) {
        WifiNetworkManager.connect(context, new WifiNetworkManager.ConnectCallback() {
            @Override
            public void onSuccess() {
                WifiModule.this.doScan();
                if (WifiModule.this.mConnectCallback != null) {
                    WifiModule.this.mConnectCallback.invoke(Result.builder().success("connect success"));
                }
            }

            @Override
            public void onFailure() {
                if (WifiModule.this.mConnectCallback != null) {
                    WifiModule.this.mConnectCallback.invoke(Result.builder().fail("connect fail"));
                }
            }
        }, connectBssid, connectSsid, connectPasswd);

    }

    /**
     * The framework-level check is keyed by the quick app's package name, which stays null unless
     * the instance is a FastSDKInstance.
     */
    public boolean checkDynamicPermission() {
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (null == this.mDynamicPermission) {
            this.mDynamicPermission = new DynamicPermission(this.mQASDKInstance.getContext());
        }

        return this.mDynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION");
    }

    /**
     * Only the GPS provider is checked, so with GPS off scan and connect fail with 1004 even if
     * other providers are on.
     */
    public boolean checkGPSOpen() {
        boolean result = false;
        Object object = this.mQASDKInstance.getContext().getSystemService("location");
        if (object instanceof LocationManager) {
            result = ((LocationManager) object).isProviderEnabled("gps");
        }

        return result;
    }

    /**
     * Android runtime check of fine location, separate from the framework-level check in
     * checkDynamicPermission.
     */
    public boolean checkPermission() {
        boolean hasPermission = PermissionUtils2.hasPermission(this.mQASDKInstance.getContext(), "android.permission.ACCESS_FINE_LOCATION");
        return hasPermission;
    }

    @JSMethod(
            target = "system.wifi",
            targetType = TargetType.MODULE,
            uiThread = false
    )
    public void connect(Object objectRef, JSCallback callback) {
        // Validation order decides which error the caller sees: non-object params 202, empty SSID
        // 202, SSID over 32 characters 1005 (33 fails, 32 passes), empty BSSID 202, GPS off 1004,
        // Wi-Fi off 1003, background 500. A missing WifiManager or context ends without an answer.
        if (callback == null) {
            return;
        } else {
            if (objectRef != null && objectRef instanceof JSONObject) {
                if (this.mQASDKInstance != null) {
                    // Sent before validation, so every call with an object parameter is counted,
                    // valid or not.
                    reportCallConnectWifi(this.mQASDKInstance.getContext());
                }

                JSONObject map = (JSONObject) objectRef;
                String ssid = map.containsKey("SSID") ? map.getString("SSID") : "";
                if (TextUtils.isEmpty(ssid)) {
                    callback.invoke(Result.builder().fail("SSID not define", 202));
                    return;
                }

                if (ssid.length() > 32) {
                    callback.invoke(Result.builder().fail("SSID invalid", 1005));
                    return;
                }

                String bssid = "";
                if (map.containsKey("BSSID")) {
                    bssid = map.getString("BSSID");
                }

                if (TextUtils.isEmpty(bssid)) {
                    callback.invoke(Result.builder().fail("BSSID not define", 202));
                    return;
                }

                if (!this.checkGPSOpen()) {
                    callback.invoke(Result.builder().fail("location access is not allowed", 1004));
                    return;
                }

                WifiManager wifiManger = this.getWifiManger();
                if (null == wifiManger) {
                    return;
                }
                if (!wifiManger.isWifiEnabled()) {
                    callback.invoke(Result.builder().fail("wifi not turned on", 1003));
                    return;
                }

                Context context = this.getApplicationContext();
                if (context == null) {
                    return;
                } else {
                    if (!isAppRunningForeground(context)) {
                        callback.invoke(Result.builder().fail("app in background", 500));
                        return;
                    } else {
                        // An absent password leaves null in connectPasswd.
                        String passwd = map.getString("password");
                        this.connectIml(callback, ssid, bssid, passwd);
                        return;
                    }
                }
            } else {
                callback.invoke(Result.builder().fail("invalidParam", 202));
                return;
            }
        }
    }

    /**
     * Below API 29 the supplicant receiver is registered before enabling so a password error
     * during the attempt is caught. A known cipher type gets one attempt; otherwise WPA is tried
     * first, falling back to WEP at once if adding or enabling fails, or after a 15-second poll if
     * WPA was accepted but never completed.
     */
    public void doConnectCommon(WifiManager wifiManger) {
        if (Build.VERSION.SDK_INT >= 29) {
            this.wifiConnectAndroidQ(getApplicationContext());
            this.registerWifiSupplicantState(getApplicationContext());
        } else {
            this.disableAllNetwork(wifiManger);

            WifiConfigUtils.WifiCipherType cipherType = WifiConfigUtils.getSecurityType(wifiManger, connectSsid, connectBssid);

            this.registerWifiSupplicantState(this.getApplicationContext());
            if (cipherType != null && cipherType != WifiConfigUtils.WifiCipherType.WIFICIPHER_INVALID) {
                this.connectWifiByCipherType(wifiManger, cipherType);
                this.connectTimerListener(wifiManger, false);
            } else if (!this.retryConnect(wifiManger, WifiConfigUtils.WifiCipherType.WIFICIPHER_WPA)) {
                this.retryConnect(wifiManger, WifiConfigUtils.WifiCipherType.WIFICIPHER_WEP);
                this.connectTimerListener(wifiManger, false);
            } else {
                this.connectTimerListener(wifiManger, true);
            }

        }
    }

    /**
     * Null when the SDK instance or its context is missing; callers treat null as a reason to
     * return without answering.
     */
    public Context getApplicationContext() {
        if (this.mQASDKInstance == null) {
            return null;
        }
        Context context = this.mQASDKInstance.getContext();
        return context != null ? context.getApplicationContext() : null;
    }

    @JSMethod(
            target = "system.wifi",
            targetType = TargetType.MODULE,
            uiThread = false
    )
    public void getConnectedWifi(Object object, JSCallback callback) {
        // Check order: Wi-Fi connectivity (200), foreground (500), then on API 27 and above GPS
        // (1004) and the two permission layers.
        if (callback == null) {
            return;
        }
        WifiManager wifiManger = this.getWifiManger();
        if (null == wifiManger) {
            return;
        }
        Context context = this.getApplicationContext();
        if (null == context) {
            return;
        }
        if (!this.isWifiConnected(context)) {
            callback.invoke(Result.builder().fail("wifi is not connected", 200));
            return;
        }

        if (!isAppRunningForeground(context)) {
            callback.invoke(Result.builder().fail("app in background", 500));
        } else {
            if (Build.VERSION.SDK_INT >= 27) {
                if (!this.checkGPSOpen()) {
                    callback.invoke(Result.builder().fail("location access is not allowed", 1004));
                    return;
                }

                // Stored only on this branch, since only the permission listener and code 28 need
                // to find it later.
                this.mGetWifiInfoCallback = callback;
                if (!this.checkDynamicPermission()) {
                    this.requestDynamicPermission(this.mGetWifiInfoPerCallBack);
                } else if (this.checkPermission()) {
                    this.getConnectdWifiInfo(callback, wifiManger);
                } else {
                    this.requestPermission(28);
                }
            } else {
                this.getConnectdWifiInfo(callback, wifiManger);
            }

        }
    }

    public JSCallback getOnscanned() {
        return null;
    }

    public JSCallback getOnstatechanged() {
        return null;
    }

    /**
     * Null when there is no context or the service is not a WifiManager.
     */
    public WifiManager getWifiManger() {
        Context context = this.getApplicationContext();
        if (null != context) {
            Object objectRef = context.getSystemService("wifi");
            return objectRef instanceof WifiManager ? (WifiManager) objectRef : null;
        } else {
            return null;
        }
    }

    /**
     * On API 29 and above this always returns true, leaving the check to the supplicant state in
     * getConnectdWifiInfo. Below that it asks ConnectivityManager for type 1 (TYPE_WIFI) and
     * returns isAvailable, or false when anything is missing.
     */
    public boolean isWifiConnected(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        }
        if (context != null && context.getApplicationContext() != null) {
            Object objectRef = context.getApplicationContext().getSystemService("connectivity");
            if (objectRef instanceof ConnectivityManager) {
                NetworkInfo info = ((ConnectivityManager) objectRef).getNetworkInfo(1);
                if (null != info) {
                    return info.isAvailable();
                }
            }
        }

        return false;
    }

    /**
     * Releases both permission helpers and all three receivers; on API 29 and above the
     * WifiNetworkManager connection is also dropped.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (null != this.mDynamicPermission) {
            this.mDynamicPermission.release();
        }

        PermissionUtils2.release();
        Context context = this.getApplicationContext();
        this.unregisterWifiConnectReceiver(context);
        this.ungisterScanReceiver(context);
        this.unregisterWifiSupplicantReceiver(context);
        if (Build.VERSION.SDK_INT >= 29) {
            WifiNetworkManager.disconnect();
        }

    }

    /**
     * Code 10000 starts a scan here and tells mScanCallback whether it started; 10001 answers
     * success and replays the list passed in to onscanned without scanning. Other codes only reach
     * the default branch.
     */
    public void onCheckStartScan(int wifiScanResult, JSONObject object) {
        new StringBuilder().append("onCheckWifiScan(),pid=").append(Process.myPid()).append(", ").append("code:").append(wifiScanResult);

        switch (wifiScanResult) {
            case 10000:
                WifiManager wifiManger = this.getWifiManger();
                if (null == wifiManger) {
                    return;
                } else {
                    String packageName = this.mQASDKInstance != null ? this.mQASDKInstance.getPackageName() : "";
                    JSONObject object1 = new JSONObject();
                    object1.put("action", "startScan");
                    object1.put("packageName", packageName);
                    object1.put("processId", Process.myPid());
                    boolean result = wifiManger.startScan();
                    if (result) {
                        if (null != this.mScanCallback) {
                            this.mScanCallback.invoke(Result.builder().success("scan success"));
                        }
                    } else if (null != this.mScanCallback) {
                        this.mScanCallback.invoke(Result.builder().fail("scan fail", 200));
                    }
                    break;
                }
            case 10001:
                if (this.mScanCallback != null) {
                    this.mScanCallback.invoke(Result.builder().success("scan success"));
                }

                // For this case object has to be non-null and hold "wifiList" as a JSON string,
                // which is parsed before being forwarded.
                object = JSON.parseObject(object.getString("wifiList"));
                this.onScanned(object);
                break;
            default:
                new StringBuilder().append("not matched case: ").append(wifiScanResult);
        }

    }

    /**
     * Each of the four callbacks is matched against the ending instance id; a match gets a destroy
     * payload and is cleared, so later broadcasts and timers skip it through their null checks.
     */
    @Override
    public void onInstanceDestroy(String instanceId) {
        if (this.onstatechanged != null && instanceId != null && instanceId.equals(this.onstatechanged.getInstanceId())) {
            this.onstatechanged.invoke(Result.builder().destroy());
            this.onstatechanged = null;
        }

        if (this.onscanned != null && instanceId != null && instanceId.equals(this.onscanned.getInstanceId())) {
            this.onscanned.invoke(Result.builder().destroy());
            this.onscanned = null;
        }

        if (this.mConnectCallback != null && instanceId != null && instanceId.equals(this.mConnectCallback.getInstanceId())) {
            this.mConnectCallback.invoke(Result.builder().destroy());
            this.mConnectCallback = null;
        }

        if (this.mScanCallback != null && instanceId != null && instanceId.equals(this.mScanCallback.getInstanceId())) {
            this.mScanCallback.invoke(Result.builder().destroy());
            this.mScanCallback = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new StringBuilder().append("onRequestPermissionsResult(),requestCode = ").append(requestCode).append(",").append(Arrays.toString(grantResults));

        // After a precise location request (56), dispatch on the request code that triggered it.
        if (requestCode != 56) {
            // A new result resets the stored origin code, so only a result for 56 can be routed by
            // it.
            requiredPreciseLocationRequestCode = 0;
        }
        // Each branch first lets handleRequestResponse ask for precise location again; when it
        // does, this result is not acted on yet.
        if (requestCode == 24 || requiredPreciseLocationRequestCode == 24) {
            if (this.handleRequestResponse(requestCode, permissions, grantResults)) {
                return;
            }

            this.onRequestConnect(grantResults);
            // PermissionUtils2 sees the result only after the module has acted on it.
            PermissionUtils2.handlePermissionResult(this.mQASDKInstance, permissions, grantResults);
        } else if (requestCode == 25 || requiredPreciseLocationRequestCode == 25) {
            if (this.handleRequestResponse(requestCode, permissions, grantResults)) {
                return;
            }

            this.onRequestScan(grantResults);
            PermissionUtils2.handlePermissionResult(this.mQASDKInstance, permissions, grantResults);
        } else if (requestCode == 28 || requiredPreciseLocationRequestCode == 28) {
            if (this.handleRequestResponse(requestCode, permissions, grantResults)) {
                return;
            }

            this.onRequestGetConnectInfo(grantResults);
            PermissionUtils2.handlePermissionResult(this.mQASDKInstance, permissions, grantResults);
        } else if (requestCode == 29 || requiredPreciseLocationRequestCode == 29) {
            if (this.handleRequestResponse(requestCode, permissions, grantResults)) {
                return;
            }

            this.onRequestRegisterConnect(grantResults);
            PermissionUtils2.handlePermissionResult(this.mQASDKInstance, permissions, grantResults);
        } else if (requestCode == 30 || requiredPreciseLocationRequestCode == 30) {
            if (this.handleRequestResponse(requestCode, permissions, grantResults)) {
                return;
            }

            this.onRequestRegisterScan(grantResults);
            PermissionUtils2.handlePermissionResult(this.mQASDKInstance, permissions, grantResults);
        }

    }

    /**
     * No prompt appears while mDynamicPermission is null; each caller here runs
     * checkDynamicPermission first, which creates it.
     */
    public void requestDynamicPermission(DynamicPermissionListener perCallBack) {
        if (this.mDynamicPermission != null) {
            this.mDynamicPermission.requestDynamicPermission(this.mQASDKInstance, perCallBack, "ACCESS_FINE_LOCATION");
        }

    }

    /**
     * Asks for fine and coarse location together; the callback passes the result into
     * onRequestPermissionsResult with the code given here, which picks the action to resume.
     */
    public void requestPermission(int requestCode) {
        PermissionUtils2.PermissionCallback callback = new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permission, int[] result) {
                WifiModule.this.onRequestPermissionsResult(requestCode, permission, result);
            }
        };
        PermissionUtils2.requestPermissions(this.mQASDKInstance, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, requestCode, callback);

    }

    @JSMethod(
            target = "system.wifi",
            targetType = TargetType.MODULE,
            uiThread = false
    )
    public void scan(JSCallback callback) {
        // A null callback or missing context ends silently; a background app gets 500.
        new StringBuilder().append("[KPI]scan(),pid=").append(Process.myPid()).append(", ").append(SystemClock.elapsedRealtime());

        if (callback == null) {
            return;
        }
        Context context = this.getApplicationContext();
        if (context == null) {
            return;
        }

        if (!isAppRunningForeground(context)) {
            callback.invoke(Result.builder().fail("app in background", 500));
        } else {
            // Stored before any prompt so the scan listener and code 25 can answer it later.
            this.mScanCallback = callback;
            if (!this.checkDynamicPermission()) {
                this.requestDynamicPermission(this.mScanPerCallBack);
            } else if (this.checkPermission()) {
                this.doScan();
            } else {
                this.requestPermission(25);
            }

        }
    }

    /**
     * A callback with an empty callback id means unsubscribe; a null argument does nothing.
     */
    public void setOnscanned(JSCallback onscanned) {
        new StringBuilder().append("setOnscanned(),pid=").append(Process.myPid());

        if (onscanned != null) {
            if (TextUtils.isEmpty(onscanned.getCallbackId())) {
                this.unsubscribeScan();
            } else {
                this.subscribeScan(onscanned);
            }
        }
    }

    /**
     * Same convention as setOnscanned: empty callback id unsubscribes, otherwise subscribes, null
     * is ignored.
     */
    public void setOnstatechanged(JSCallback onstatechanged) {
        if (onstatechanged != null) {
            if (TextUtils.isEmpty(onstatechanged.getCallbackId())) {
                this.unsubscribeConnect();
            } else {
                this.subscribeConnect(onstatechanged);
            }
        }
    }

    /**
     * Inner classes, so the receivers update the module's cached objects and callbacks directly.
     */
    public class WifiScanBroadcast extends BroadcastReceiver {
        private WifiScanBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            new StringBuilder().append("WifiScanBroadcast-onReceive(),pid = ").append(Process.myPid());

            if (intent != null && !ActivityUtils.hasTestExtra(intent)) {
                String action = intent.getAction();
                if ("android.net.wifi.SCAN_RESULTS".equals(action)) {
                    WifiManager wifiManger = (WifiManager) ActivityUtils.castTo(context.getApplicationContext().getSystemService("wifi"), WifiManager.class, true);
                    if (wifiManger == null) {
                        return;
                    }

                    // A null result list is replaced by an empty one, so subscribers still get an
                    // event with an empty wifiList.
                    List<ScanResult> results = wifiManger.getScanResults();
                    WifiModule.this.mScanResultObject = WifiModule.this.getScanResultObject(results == null ? new ArrayList() : results);
                    WifiModule.this.onScanned(WifiModule.this.mScanResultObject);
                }
            }

        }
    }

    /**
     * Ends a connect early when the supplicant reports an authentication error.
     */
    public class WifiSupplicantStateBroadcast extends BroadcastReceiver {
        private WifiSupplicantStateBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !ActivityUtils.hasTestExtra(intent)) {
                String action = intent.getAction();
                if ("android.net.wifi.supplicant.STATE_CHANGE".equals(action)) {
                    SafeIntent safeIntent = new SafeIntent(intent);
                    // -1 is the default when the extra is absent; only value 1 is acted on,
                    // cancelling the poll and reporting "password error" with code 1000.
                    int errorcode = safeIntent.getIntExtra("supplicantError", -1);
                    if (errorcode == 1) {
                        WifiModule.this.cancelConnectTimer();
                        WifiModule.this.unregisterWifiSupplicantReceiver(context);
                        if (null != WifiModule.this.mConnectCallback) {
                            Result.Payload payload = Result.builder().fail("password error", 1000);
                            WifiModule.this.mConnectCallback.invoke(payload);
                        }
                    }
                }
            }

        }
    }

    /**
     * Only CONNECTED and DISCONNECTED states produce events; other states are ignored.
     */
    public class WifiConnectBroadcast extends BroadcastReceiver {
        private WifiConnectBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !ActivityUtils.hasTestExtra(intent)) {
                String action = intent.getAction();
                new StringBuilder().append("sh---WifiConnectBroadcast action=").append(action);
                if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                    try {
                        NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                        Object systemService = context.getApplicationContext().getSystemService("wifi");
                        WifiManager wifiManger = systemService instanceof WifiManager ? (WifiManager) systemService : null;
                        if (wifiManger == null) {
                            return;
                        }

                        // On connect the current info is fetched and stripped of quotes as in
                        // getConnectdWifiInfo; the event is cached in mConnectedObject and sent
                        // with state 1.
                        if (info != null && NetworkInfo.State.CONNECTED.equals(info.getState())) {
                            WifiInfoHelper.fetchWifiInfo(context, (result) -> {
                                if (null == result) {
                                    // No connection info available
                                    return;
                                }

                                String ssid = result.getSSID();
                                if (ssid != null) {
                                    ssid = WifiConfigUtils.stripQuotes(ssid);
                                }
                                boolean isSecurity = WifiConfigUtils.isNetworkSecured(wifiManger, ssid, result.getBSSID());
                                WifiModule.this.mConnectedObject = WifiModule.this.getConnectedObject(result, isSecurity, ssid, 1);
                                WifiModule.this.onStatechanged(WifiModule.this.mConnectedObject);
                            });
                        } else if (info != null && NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                            // A disconnect event carries no network details, only state 0.
                            WifiModule.this.onStatechanged(WifiModule.this.getDisConnectedObject(0));
                        }
                    } catch (Exception e) {

                    }
                }
            }

        }
    }
}
