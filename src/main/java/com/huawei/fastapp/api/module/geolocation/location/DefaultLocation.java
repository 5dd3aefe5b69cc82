/*
 * Handles geolocation for one quick-app instance. It serves one-shot getCurrentPosition requests
 * and continuous watchPosition subscriptions. Each request goes to one of three backends: the
 * Baidu LocationClient when Baidu is enabled and gcj02 coordinates are asked for, the Android
 * LocationManager when DeviceInfoUtil3.isHostAvailable is true, and the HMS fused client
 * otherwise. Watches are kept in per-backend maps keyed by a random watch id, while one-shot
 * listeners are kept in per-backend lists. The listener classes send fixes, failures and timeouts
 * back to the JS callback, and the clearWatch, resetLocating and destroy paths stop updates and
 * empty those collections. A PROVIDERS_CHANGED receiver posts or cancels the status bar
 * notification while a watch is active.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.FusedLocationCallback;
import com.huawei.fastapp.GeolocationHandler;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.LocationSettingsCallback;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.ResidentFeatureManager2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.api.module.geolocation.GeolocationHandlers;
import com.huawei.fastapp.api.module.geolocation.QAGeolocationModule;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.INotificationBarSetter;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * default location
 */
public class DefaultLocation implements GeolocationHandler {
    public static final String LOCATION_RESULT_KEY = "location_result";

    public static final String SUBSCRIBE_EVENT = "geolocation.subscribe";
    public static final String TAG = "DefaultLocation";

    /**
     * Passed as the request code when chooseLocation hands the request to the registered
     * GeolocationHandlers request handler. OPEN_LOCATION_REQUEST_CODE plays the same role for
     * openLocation.
     */
    public static final int CHOOSE_LOCATION_REQUEST_CODE = 100;

    public static final int OPEN_LOCATION_REQUEST_CODE = 101;

    /**
     * The `what` value of the delayed message each one-shot listener posts to its own Handler.
     * Receiving it means no fix arrived in time, and onLocation and onLocationChanged remove it as
     * soon as any result comes in.
     */
    public static final int MSG_LOCATION_TIMEOUT = 17;

    public static final int PERMISSION_REQUEST_CODE = 10000;

    public static final int SETTINGS_REQUEST_CODE = 10001;

    public static final int RESOLUTION_REQUEST_CODE = 10002;

    // Notification id.
    public static final int NOTIFICATION_ID = 769;

    /**
     * Active watches per backend, keyed by the UUID watch id that watchPosition creates. Every
     * access in this class happens while holding the map's own monitor, as clearWatch and the
     * release methods do.
     */
    public final Map<String, FusedLocationCallback> fusedListenerMap = new HashMap<>();
    public final Map<String, BaiduLocationListener> baiduListenerMap = new HashMap<>();
    public final Map<String, SystemLocationListener> systemListenerMap = new HashMap<>();

    /**
     * One-shot listeners from dispatchLocationRequest, which have no watch id. They are emptied
     * only on destroy, through releaseAllPending and releaseBaiduList, and access to them is not
     * synchronized.
     */
    public List<FusedLocationCallback> fusedListenerList = new ArrayList<>();
    public List<BaiduLocationListener> baiduListenerList = new ArrayList<>();
    public List<SystemLocationListener> systemListenerList = new ArrayList<>();

    /**
     * Supplies the Context for every platform call. It is set by the constructor and
     * setQASDKInstance, and most entry points return early when it is null or destroyed.
     */
    public QASDKInstance instance;

    /**
     * Backend clients are created lazily on first use by findFusedLocation, findSystemLocation and
     * findBaiduLocation. A null client tells clearWatch and the release methods that nothing of
     * that backend was registered. baiduLocationClient is replaced by a new client on every Baidu
     * request.
     */
    public FusedLocationProviderClient fusedLocationClient;
    public SettingsClient settingsClient;
    public LocationManager locationManager;
    public LocationClient baiduLocationClient;

    /**
     * Created on the first registerReceiver call and set back to null by clearReceiver after it is
     * unregistered.
     */
    public StatusBarLocationSwitchReceiver statusBarReceiver;

    /**
     * Milliseconds between updates: 15 * 1000 = 15000 ms. It is used both as minTime for
     * LocationManager GPS updates and as the fused request interval.
     */
    public int updateInterval = 15 * 1000;

    /**
     * Minimum movement between updates, in meters. It is used by the GPS request and as the fused
     * request's smallest displacement.
     */
    public int minDistance = 5;

    /**
     * Extra callbacks that get a copy of the next fix BaiduLocationCallback.sendLocation delivers,
     * after which the list is cleared. The copy-on-write list lets it be iterated while other
     * threads add entries.
     */
    public CopyOnWriteArrayList<JSCallback> waitingCallbacks = new CopyOnWriteArrayList<>();

    /**
     * baiduWatching is set when a Baidu watch starts and systemWatching when a fused watch starts.
     * resetLocating and destroy clear both, and the status bar receiver only posts or cancels the
     * notification while one of them is true.
     */
    public boolean baiduWatching = false;
    public boolean systemWatching = false;

    /**
     * DefaultLocation construct method
     *
     * @param instance QASDKInstance
     */
    public DefaultLocation(QASDKInstance instance) {
        this.instance = instance;
    }

    /**
     * Watches the position.
     *
     * @param options options
     * @param callback callback
     */
    @Override
    public void watchPosition(JSONObject options, JSCallback callback) {
        new StringBuilder().append("into--[watchPosition] callback:")
                .append(callback)
                .toString();
        // Releases every existing watch of all three backends before the new one is registered, so
        // a new watch replaces earlier ones rather than running beside them.
        resetLocating();

        // Random key under which the new watch is stored. clearWatch must receive this same string
        // to stop it.
        String watchId = UUID.randomUUID().toString();
        // parseCoordType yields "gcj02" or null. Null options skip parsing, so the request goes to
        // the non-Baidu backends.
        String operatorType = options != null ? parseCoordType(options) : null;
        // Baidu serves the watch only when the config enables it and gcj02 was requested. If
        // findBaiduLocation returns null (no permission or the client could not be built), the
        // code falls through to the system or fused backend.
        if (FastAppConfigHolder.INSTANCE.isBaiduLocationEnabled() && "gcj02".equals(operatorType)) {
            BaiduLocationListener listener = findBaiduLocation(watchId, callback, 0);

            if (listener != null) {
                synchronized (baiduListenerMap) {
                    baiduListenerMap.put(watchId, listener);
                }
                return;
            }
        }

        // The host check picks the Android LocationManager or the fused client. A null listener
        // means the request was refused, and any failure was already reported, so nothing is
        // stored.
        if (DeviceInfoUtil3.isHostAvailable(instance.getContext())) {
            SystemLocationListener systemListener = findSystemLocation(watchId, callback, 0);
            if (systemListener != null) {
                synchronized (systemListenerMap) {
                    systemListenerMap.put(watchId, systemListener);
                }
            }
        } else {
            FusedLocationCallback fusedCallback = findFusedLocation(watchId, callback, 0);
            if (fusedCallback != null) {
                synchronized (fusedListenerMap) {
                    fusedListenerMap.put(watchId, fusedCallback);
                }
            }
        }
    }

    /**
     * Gets the current position.
     *
     * @param options options
     * @param callback callback
     */
    @Override
    public void getCurrentPosition(JSONObject options, JSCallback callback) {
        new StringBuilder().append("into--[getCurrentPosition] callback:")
                .append(callback)
                .append(" ")
                .append(System.lineSeparator())
                .append("options:")
                .append(options)
                .toString();
        // Defaults used unless the options override them: wgs84 coordinates and a 30000 ms
        // timeout.
        String operatorType = "wgs84";
        int timeout = 30000;

        try {
            if (null != options) {
                // The coordinate type is read only when Baidu is enabled. Because parseCoordType
                // returns "gcj02" or null, and null keeps "wgs84", every other requested type
                // becomes wgs84.
                if (FastAppConfigHolder.INSTANCE.isBaiduLocationEnabled()) {
                    String type = parseCoordType(options);
                    operatorType = TextUtils.isEmpty(type)
                            ? operatorType
                            : type;
                }

                // The fastjson map is copied into an org.json object so getInt can coerce the
                // value. A non-numeric value throws and is ignored, and zero or negative values
                // are skipped. For example, timeout 5000 gives 5000, while timeout 0 or "abc"
                // keeps 30000.
                try {
                    if (options.containsKey("timeout")) {
                        int timeoutValue = new org.json.JSONObject(options).getInt("timeout");
                        if (timeoutValue > 0) {
                            timeout = timeoutValue;
                        }
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }

            // Any exception while routing the request becomes a fail result with code 200 on the
            // callback.
            dispatchLocationRequest(operatorType, timeout, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
            FastLogUtils.print2Ide(Log.ERROR, "Exception");
        }
    }

    /**
     * chooseLocation
     *
     * @param options options
     * @param callback callback
     */
    @Override
    public void chooseLocation(Object options, JSCallback callback) {
        // Without a registered request handler the call fails at once. With one, the handler gets
        // the options as text, mode 2 and CHOOSE_LOCATION_REQUEST_CODE, but no callback, so any
        // result returns outside this method.
        GeolocationHandlers.LocationRequestHandler handler = GeolocationHandlers.getRequestHandler();
        if (handler == null) {
            if (callback == null) {
                return;
            }
            callback.invoke(Result.builder().fail("Not support choose location."));
            return;
        }

        handler.handleRequest(instance, options.toString(), 2, CHOOSE_LOCATION_REQUEST_CODE, null);
    }

    /**
     * openLocation
     *
     * @param options options
     * @param callback callback
     */
    @Override
    public void openLocation(Object options, JSCallback callback) {
        // Follows the same path as chooseLocation, but passes mode 1, OPEN_LOCATION_REQUEST_CODE
        // and the JS callback to the handler.
        GeolocationHandlers.LocationRequestHandler handler = GeolocationHandlers.getRequestHandler();
        if (handler == null) {
            if (callback == null) {
                return;
            }
            callback.invoke(Result.builder().fail("Not support open location."));
            return;
        }

        handler.handleRequest(instance, options.toString(), 1, OPEN_LOCATION_REQUEST_CODE, callback);
    }

    /**
     * clearWatch
     *
     * @param watchId watchId
     */
    @Override
    public void clearWatch(String watchId) {
        new StringBuilder().append("into--[clearWatch] mWatchId:")
                .append(watchId)
                .toString();

        if (instance == null || instance.isDestroy()) {
            return;
        }

        // The removal calls run only with location permission. Without it the watch stays
        // registered and its map entry is kept.
        if (!hasLocationPermission()) {
            return;
        }

        // Each backend is searched only if its client exists. The listener is destroyed before its
        // updates are removed, then the tracker is told, and the key is removed even when its
        // value is null. An unknown id changes nothing.
        if (null != fusedLocationClient) {
            synchronized (fusedListenerMap) {
                FusedLocationCallback callback = fusedListenerMap.get(watchId);
                if (callback != null) {
                    callback.destroy();
                    fusedLocationClient.removeLocationUpdates(callback);
                    LocatingStateTracker.INSTANCE.removeFusedCallback(fusedLocationClient, callback);
                }

                fusedListenerMap.remove(watchId);
            }
        }

        if (baiduLocationClient != null) {
            synchronized (baiduListenerMap) {
                BaiduLocationListener listener = baiduListenerMap.get(watchId);
                if (listener != null) {
                    listener.callback.destroy();
                    baiduLocationClient.unRegisterLocationListener(listener);
                    LocatingStateTracker.INSTANCE.unregisterClientCallback(baiduLocationClient, listener);
                }

                baiduListenerMap.remove(watchId);
            }
        }

        if (locationManager != null) {
            // System watches are looked up only when the host check passes, matching the branch
            // that created them in watchPosition.
            if (DeviceInfoUtil3.isHostAvailable(instance.getContext())) {
                synchronized (systemListenerMap) {
                    SystemLocationListener listener = systemListenerMap.get(watchId);
                    if (listener != null) {
                        listener.release();
                        locationManager.removeUpdates(listener);
                    }

                    systemListenerMap.remove(watchId);
                }
            }
        }
    }

    /**
     * clearReceiver
     */
    @Override
    public void clearReceiver() {
        if (instance == null || instance.isDestroy()) {
            return;
        }

        // Unregisters with the same Context that registered the receiver, then drops the reference
        // so registerReceiver builds a new one.
        if (statusBarReceiver != null) {
            instance.getContext().unregisterReceiver(statusBarReceiver);
            statusBarReceiver = null;
        }
    }

    /**
     * registerReceiver
     */
    @Override
    public void registerReceiver() {
        if (instance == null || instance.isDestroy()) {
            return;
        }

        if (statusBarReceiver == null) {
            statusBarReceiver = new StatusBarLocationSwitchReceiver();
        }
        // PROVIDERS_CHANGED is the platform broadcast sent when location providers are switched on
        // or off. The receiver then checks the GPS state itself.
        instance.getContext().registerReceiver(statusBarReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * resetLocating
     */
    @Override
    public void resetLocating() {
        if (instance == null || instance.isDestroy()) {
            return;
        }

        // The watch maps are released only with location permission, because the removal calls
        // need it. The watching flags are cleared either way, which stops the receiver from
        // posting or cancelling the notification.
        if (hasLocationPermission()) {
            releaseFusedListeners();
            releaseBaiduListeners();
            releaseSystemListeners();
        }

        baiduWatching = false;
        systemWatching = false;
    }

    /**
     * Releases all pending location requests and listeners.
     */
    @Override
    public void destroy() {
        if (instance == null || instance.isDestroy()) {
            return;
        }

        // releaseAllPending handles the fused and system one-shot lists and watch maps.
        // releaseBaiduList handles the Baidu list and then the Baidu map.
        releaseAllPending();
        releaseBaiduList();

        baiduWatching = false;
        systemWatching = false;
    }

    @Override
    public void setQASDKInstance(QASDKInstance instance) {
        this.instance = instance;
    }

    /**
     * Both fine and coarse permissions are required; holding only one counts as having no
     * permission.
     */
    public final boolean hasLocationPermission() {
        return (PermissionUtils2.checkPermission(instance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils2.checkPermission(instance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    public final void handleLocationException(Exception exception, JSCallback callback) {
        // Every failure reported from this method carries code 203.
        Integer code = 203;

        // By calling checkLocationSetting(),
        // you can request the user to turn on the device location setting.
        if (exception instanceof ApiException) {
            int statusCode = ((ApiException) exception).getStatusCode();
            switch (statusCode) {
                // resolution required
                case 6:
                    // A resolvable exception starts the settings resolution UI with request code
                    // 0. It runs on the instance's Activity, or on the last activity ActivityMgr
                    // knows when the Context is not an Activity. In that case the JS callback is
                    // not invoked here.
                    try {
                        if (exception instanceof ResolvableApiException) {
                            ResolvableApiException e = (ResolvableApiException) exception;

                            Context context = (instance != null) ? instance.getContext() : null;
                            Activity activity = (context instanceof Activity)
                                    ? (Activity) context : ActivityMgr.INST.getLastActivity();

                            if (activity != null) {
                                e.startResolutionForResult(activity, 0);
                            } else {
                                callback.invoke(Result.builder().fail("can not location", code));
                            }
                        } else if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", code));
                        }

                    } catch (IntentSender.SendIntentException sie) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", code));
                        }
                    }
                    break;
                // Any other ApiException status code, like a non-ApiException error, maps to the
                // same 203 failure.
                default:
                    new StringBuilder().append("statusCode:")
                            .append(statusCode)
                            .toString();
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("can not location", code));
                    }
                    break;
            }
        } else if (callback != null) {
            callback.invoke(Result.builder().fail("can not location", code));
        }
    }

    /**
     * check location settings
     */
    public final void checkLocationSettings(final LocationRequest request, final LocationSettingsCallback callback) {
        // The request is wrapped in a LocationSettingsRequest and checked asynchronously, with the
        // outcome sent to the settings callback. A synchronous exception calls onFail(null), which
        // handleLocationException treats as a plain 203 failure because null is not an
        // ApiException.
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(request);
            LocationSettingsRequest locationSettingsRequest = builder.build();


            // These listeners fire after this method has returned, so the caller must not rely on
            // the outcome being known yet.
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse response) {
                            Log.i(TAG, "check location settings success");
                            callback.onSuccess();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            new StringBuilder().append("checkLocationSetting onFailure:")
                                    .append(e.getMessage())
                                    .toString();
                            callback.onFail(e);
                        }
                    });
        } catch (Exception e) {
            e.getMessage();
            callback.onFail(null);
        }
    }

    public final void requestFusedLocation(final LocationRequest request, final FusedLocationCallback fusedCallback,
                                      final JSCallback callback) {
        // Updates are delivered on the Looper of the thread that calls this method. The request is
        // recorded in LocatingStateTracker only after the platform accepts it; if the request is
        // refused, the JS callback fails with 203.
        fusedLocationClient.requestLocationUpdates(request, fusedCallback, Looper.myLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LocatingStateTracker.INSTANCE.requestFusedUpdates(
                                fusedLocationClient, request, fusedCallback
                        );
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override public void onFailure(Exception e) {
                        new StringBuilder().append("requestLocationUpdatesWithCallback onFailure:")
                                .append(e.getMessage())
                                .toString();
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", 203));
                        }
                    }
                });
    }

    public final void sendLocationNotification() {
        // Posting needs a notification setter from the engine and a FastSDKInstance to read
        // package info from; otherwise nothing is posted.
        INotificationBarSetter notificationBarSetter = QASDKEngine.getNotificationBarSetter();
        if (notificationBarSetter == null) {
            return;
        }

        if (!(instance instanceof FastSDKInstance)) {
            return;
        }

        String contentText;
        String contentTitle = "";
        String pkgName = "";

        // A missing app name or package name falls back to an empty string.
        FastAppInfo3 appInfo3 = ((FastSDKInstance) instance).getPackageInfo();
        if (appInfo3.getName() != null) {
            contentTitle = appInfo3.getName();
        }
        if (appInfo3.getPackageName() != null) {
            pkgName = appInfo3.getPackageName();
        }
        // notification content text resource
        contentText = instance.getContext().getResources().getString(1897006236);

        JSONObject notification = new JSONObject();
        notification.put("contentTitle", contentTitle);
        notification.put("contentText", contentText);
        notification.put("pkgName", pkgName);
        // Using NOTIFICATION_ID as reqID lets StatusBarLocationSwitchReceiver cancel this exact
        // notification.
        notification.put("reqID", NOTIFICATION_ID);
        notificationBarSetter.sendNotificationBar(notification, instance.getContext());
    }

    public final void registerGeolocationFeature() {
        // The resident feature is registered under SUBSCRIBE_EVENT only for a FastSDKInstance;
        // other instance types are skipped.
        if (!(instance instanceof FastSDKInstance)) {
            return;
        }

        ResidentFeatureManager2.getInstance().registerFeature((FastSDKInstance) instance,
                "system.geolocation", SUBSCRIBE_EVENT);
    }

    /**
     * One-shot requests use the same routing as watchPosition, but pass a null watch id and keep
     * the listener in a list instead of a map. Unlike watchPosition there is no fallback: when the
     * Baidu path returns null, no other backend is tried.
     */
    public final void dispatchLocationRequest(String operatorType, int timeout, JSCallback callback) {
        if (FastAppConfigHolder.INSTANCE.isBaiduLocationEnabled() && "gcj02".equals(operatorType)) {
            BaiduLocationListener listener = findBaiduLocation(null, callback, timeout);
            if (listener != null) {
                baiduListenerList.add(listener);
            }
        } else if (DeviceInfoUtil3.isHostAvailable(instance.getContext())) {
            SystemLocationListener listener = findSystemLocation(null, callback, timeout);
            if (listener != null) {
                systemListenerList.add(listener);
            }
        } else {
            FusedLocationCallback listener = findFusedLocation(null, callback, timeout);
            if (listener != null) {
                fusedListenerList.add(listener);
            }
        }
    }

    /**
     * Builds a LocationManager listener and requests GPS updates every updateInterval ms and
     * minDistance m when GPS is listed and enabled. The listener is returned even when no updates
     * were requested. In that case a one-shot request ends only with the timeout failure, and a
     * watch receives nothing.
     */
    public final SystemLocationListener findSystemLocation(String watchId, JSCallback callback, int timeout) {
        new StringBuilder().append("into--[findLocation]")
                .append(System.lineSeparator())
                .append(" Callback:")
                .append(callback)
                .append(System.lineSeparator())
                .append(" timeout ")
                .append(timeout)
                .toString();
        Context context = instance.getContext();
        if (context == null) {
            callback.invoke(Result.builder().fail("can not location", 203));
            return null;
        }

        // Permission is checked before any platform location call, and the refusal is reported
        // with StatusCodes4.DEFAULT_ERROR.
        if (!hasLocationPermission()) {
            if (callback != null) {
                callback.invoke(com.huawei.fastapp.api.common.Result.builder()
                        .fail("no permission", StatusCodes4.DEFAULT_ERROR));
            }
            return null;
        }

        // The LocationManager is fetched once and cached. A failed cast leaves it null, and the
        // request fails with 203.
        if (locationManager == null) {
            locationManager = ActivityUtils.castTo(context.getSystemService(Context.LOCATION_SERVICE),
                    LocationManager.class, true);
            if (locationManager == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return null;
            }
        }

        // Creating the listener already schedules the timeout for one-shot requests, so the
        // timeout runs even if no updates are requested below.
        SystemLocationListener listener = new SystemLocationListener(watchId, locationManager,
                instance, callback, timeout);
        List<String> providers = locationManager.getAllProviders();
        // With no provider list, updates are never requested; the listener is still returned and
        // stored by the caller.
        if (providers == null) {
            return listener;
        }

        new StringBuilder().append("providers.contains(LocationManager.NETWORK_PROVIDER) ")
                .append(providers.contains(LocationManager.NETWORK_PROVIDER))
                .toString();
        new StringBuilder().append("providers.contains(LocationManager.GPS_PROVIDER) ")
                .append(providers.contains(LocationManager.GPS_PROVIDER))
                .toString();
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = false;
        new StringBuilder().append("providers gps ")
                .append(gpsProvider)
                .toString();
        new StringBuilder().append("providers network ")
                .append(networkProvider)
                .toString();
        // Only the GPS provider is ever requested here; updates need it to be both listed and
        // enabled.
        if (providers.contains(LocationManager.GPS_PROVIDER) && gpsProvider) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateInterval,
                    minDistance, listener);
        }

        return listener;
    }

    /**
     * Each call builds a new LocationClient and stores it in baiduLocationClient, replacing the
     * earlier reference. clearWatch and the release methods then work on that latest client.
     */
    public final BaiduLocationListener findBaiduLocation(String watchId, JSCallback callback, int timeout) {
        new StringBuilder().append("into--[findBDLocation]")
                .append(System.lineSeparator())
                .append(" Callback:")
                .append(callback)
                .append(System.lineSeparator())
                .append(" timeout ")
                .append(timeout)
                .toString();
        if (!hasLocationPermission()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", StatusCodes4.DEFAULT_ERROR));
            }
            return null;
        }

        try {
            // The privacy agreement is set before the client is built. If construction throws, the
            // method returns null without invoking the callback.
            LocationClient.setAgreePrivacy(true);
            baiduLocationClient = new LocationClient(instance.getContext());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "findBDLocation error " + e.getMessage());
            return null;
        }

        // Options are applied before registration and start, so the client runs with them from the
        // first scan.
        configureBaiduOption();

        BaiduLocationCallback locationCallback = new BaiduLocationCallback(watchId, baiduLocationClient,
                instance, callback, timeout);
        BaiduLocationListener bdListener = new BaiduLocationListener(locationCallback);

        // The listener is registered and tracked first, then the client is started and tracked.
        // Release undoes this with unRegisterLocationListener, stop and unregisterClient.
        baiduLocationClient.registerLocationListener(bdListener);
        LocatingStateTracker.INSTANCE.registerClientCallback(baiduLocationClient, bdListener);
        baiduLocationClient.start();
        LocatingStateTracker.INSTANCE.registerClient(baiduLocationClient);

        // Only watches post the notification (when GPS is on), set baiduWatching and register the
        // resident feature. One-shot requests end in BaiduLocationCallback.onLocation or its
        // timeout.
        if (!TextUtils.isEmpty(watchId)) {
            if (QAGeolocationModule.isopenGPS(instance.getContext())) {
                sendLocationNotification();
            }
            baiduWatching = true;

            registerGeolocationFeature();
        }

        return bdListener;
    }

    /**
     * Uses high-accuracy mode, full address data, gcj02 coordinates and a 1000 ms scan span. Each
     * call to findBaiduLocation sets these options on its new client.
     */
    public final void configureBaiduOption() {
        if (baiduLocationClient == null) {
            return;
        }

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setAddrType("all");
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        baiduLocationClient.setLocOption(option);
    }

    /**
     * Prepares a fused request and returns its callback before the asynchronous settings check
     * completes. Updates start only if that check succeeds, and failures after the return reach
     * the JS callback through handleLocationException.
     */
    public final FusedLocationCallback findFusedLocation(String watchId, final JSCallback callback, int timeout) {
        new StringBuilder().append("into--[findLocation]")
                .append(System.lineSeparator())
                .append(" Callback:")
                .append(callback)
                .append(System.lineSeparator())
                .append(" timeout ")
                .append(timeout)
                .toString();
        Context context = instance.getContext();
        if (context == null) {
            callback.invoke(Result.builder().fail("can not location", 203));
            return null;
        }

        // The LocationManager is used here only to list providers for choosing the priority.
        // Missing it fails the request with 203.
        if (locationManager == null) {
            locationManager = ActivityUtils.castTo(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class, true);
            if (locationManager == null) {
                callback.invoke(Result.builder().fail("can not location", 203));
                return null;
            }
        }

        // The fused and settings clients are bound to the Activity when the Context is one,
        // otherwise to the plain Context. Both are created once and reused.
        if (fusedLocationClient == null) {
            if (context instanceof Activity) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient((Activity) context);
            } else {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            }
        }

        if (settingsClient == null) {
            if (context instanceof Activity) {
                settingsClient = LocationServices.getSettingsClient((Activity) context);
            } else {
                settingsClient = LocationServices.getSettingsClient(context);
            }
        }
        // Uses the same 15000 ms interval and 5 m displacement as the GPS path.
        final LocationRequest request = new LocationRequest();
        request.setInterval(updateInterval);
        request.setSmallestDisplacement(minDistance);

        if (TextUtils.isEmpty(watchId)) {
            request.setNumUpdates(1);  //Request the location update only once.
        }

        // Permission is checked only after the clients exist, so they stay cached even when this
        // request is refused.
        if (!hasLocationPermission()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", StatusCodes4.DEFAULT_ERROR));
            }
            return null;
        }

        if (fusedLocationClient == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("can not location", 203));
            }
            return null;
        }

        List<String> providers = locationManager.getAllProviders();
        if (providers.isEmpty()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("can not location", 203));
            }
            return null;
        }

        // Network-based priority 102 is used when a network provider is listed and the device is
        // connected; otherwise GPS priority 100 is used if GPS is listed. For example, providers
        // [gps, network] while offline gives 100.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)
                && NetworkUtils2.isNetworkConnected(instance.getContext())) {
            request.setPriority(102);  // wifi and cell
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            request.setPriority(100);  // high accuracy
        } else if (callback != null) {
            callback.invoke(Result.builder().fail("no available provider", 203));
            return null;
        }

        // A non-empty watch id marks a continuous subscription; an empty one means a single fix.
        final boolean watching = !TextUtils.isEmpty(watchId);
        final FusedLocationCallback fusedCallback = new FusedLocationCallback(watchId, fusedLocationClient,
                instance, callback, timeout);
        // On success, updates are requested; for watches this also posts the notification, sets
        // systemWatching and registers the resident feature. On failure, handleLocationException
        // reports the error or starts the resolution UI.
        checkLocationSettings(request, new LocationSettingsCallback() {
            @Override public void onSuccess() {
                requestFusedLocation(request, fusedCallback, callback);
                if (watching) {
                    if (QAGeolocationModule.isopenGPS(instance.getContext())) {
                        sendLocationNotification();
                    }
                    systemWatching = true;

                    registerGeolocationFeature();
                }
            }

            @Override public void onFail(Exception e) {
                handleLocationException(e, callback);
            }
        });

        return fusedCallback;
    }

    /**
     * cancel the location request, remove the listeners, and free up the handler message
     */
    public final void releaseFusedListeners() {
        // With no fused client nothing was ever registered, so the map is left as it is.
        if (fusedLocationClient != null) {
            synchronized (fusedListenerMap) {
                Iterator<Map.Entry<String, FusedLocationCallback>> it = fusedListenerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, FusedLocationCallback> entry = it.next();
                    FusedLocationCallback callback = entry.getValue();
                    if (callback != null) {
                        callback.destroy();
                        fusedLocationClient.removeLocationUpdates(callback);

                        LocatingStateTracker.INSTANCE.removeFusedCallback(fusedLocationClient, callback);
                    }

                    // Removing through the iterator empties the map during the loop, including
                    // entries whose value is null.
                    it.remove();
                }
            }
        }
    }

    /**
     * cancel the location request and remove the listeners, and free up the handler message
     */
    public final void releaseBaiduListeners() {
        // With no Baidu client there is nothing to unregister, so the map is left untouched.
        if (baiduLocationClient != null) {
            synchronized (baiduListenerMap) {
                Iterator<Map.Entry<String, BaiduLocationListener>> it = baiduListenerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, BaiduLocationListener> entry = it.next();
                    BaiduLocationListener listener = entry.getValue();
                    if (listener != null) {
                        listener.callback.destroy();
                        baiduLocationClient.unRegisterLocationListener(listener);

                        LocatingStateTracker.INSTANCE.unregisterClientCallback(baiduLocationClient, listener);
                    }

                    // Every entry is removed, including null ones, so the map is empty after the
                    // loop.
                    it.remove();
                }
            }
        }
    }

    /**
     * Receives Baidu location results and handles the location timeout.
     */
    public class BaiduLocationCallback implements com.huawei.fastapp.api.module.geolocation.location
            .BaiduLocationListener.LocationCallback2, Handler.Callback {
        /**
         * As an inner class it uses the outer hasLocationPermission, locationManager, instance and
         * waitingCallbacks. baiduClient is the client it must stop after a one-shot result or a
         * timeout.
         */
        public LocationClient baiduClient;
        /**
         * Bound to the constructing thread's Looper; it only carries the MSG_LOCATION_TIMEOUT
         * message.
         */
        public Handler handler;
        public Context context = null;
        public JSCallback callback = null;
        public String watchId;
        /**
         * dynamicPermission and packageName are set only for a FastSDKInstance. When both are
         * present, onLocation adds a per-package fine-location check.
         */
        public DynamicPermission dynamicPermission;
        public String packageName;

        /**
         * callback and context stay null when instance is null, and then every later delivery is
         * skipped. Only one-shot requests (empty watch id) schedule the timeout: timeout <= 0
         * gives 30000 ms, otherwise timeout ms, so 5000 fires after 5 s unless a fix comes first.
         */
        public BaiduLocationCallback(String watchId, LocationClient baiduClient, QASDKInstance instance,
                                     JSCallback callback, int timeout) {
            this.watchId = watchId;

            if (instance != null) {
                this.callback = callback;
                context = instance.getContext();

                dynamicPermission = new DynamicPermission(context);
                if (instance instanceof FastSDKInstance) {
                    packageName = ((FastSDKInstance) instance).getPackageInfo().getPackageName();
                }
            }

            handler = new Handler(this);
            this.baiduClient = baiduClient;
            if (TextUtils.isEmpty(watchId)) {
                if (timeout <= 0) {
                    handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, 30 * 1000);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, timeout);
                }
            }
        }

        @Override
        public void onLocation(BDLocation location) {
            // Any result, even a null location, cancels the pending timeout before anything else.
            handler.removeMessages(MSG_LOCATION_TIMEOUT);
            if (callback == null) {
                return;
            }

            new StringBuilder().append("onLocationChanged(BDLocation location) location=")
                    .append(location)
                    .toString();

            // When permission data exists, nothing at all is delivered unless the package holds
            // ACCESS_FINE_LOCATION. Without that data, results are delivered directly.
            if (dynamicPermission != null && packageName != null) {
                if (dynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION")) {
                    if (location != null) {
                        // ForegroundStartChecker decides whether sending is allowed and passes
                        // that answer to sendLocation, which delivers only when it is true.
                        ForegroundStartChecker.judgeExecuteWithWhiteList(instance, 1,
                                "sendLocationMsg", true, (allow) -> sendLocation(location, allow));
                    } else if (!TextUtils.isEmpty(watchId)) {
                        // A watch keeps the JS callback alive when reporting the null location
                        // with code 200, while a one-shot request ends it.
                        callback.invokeAndKeepAlive(Result.builder().fail("location is null",
                                200));
                    } else {
                        callback.invoke(Result.builder().fail("location is null", 200));
                    }
                }
            } else {
                if (location != null) {
                    ForegroundStartChecker.judgeExecuteWithWhiteList(instance, 1,
                            "sendLocationMsg", true, (allow) -> sendLocation(location, allow));
                } else if (!TextUtils.isEmpty(watchId)) {
                    callback.invokeAndKeepAlive(Result.builder().fail("location is null",
                            200));
                } else {
                    callback.invoke(Result.builder().fail("location is null", 200));
                }
            }

            // Release a single location request after its result.
            if (TextUtils.isEmpty(watchId) && context != null && baiduClient != null) {
                // Cleanup needs location permission. destroy() here is this callback's own method:
                // it sends the destroy result and nulls callback before the client is stopped and
                // removed from the tracker.
                if (hasLocationPermission()) {
                    destroy();
                    baiduClient.stop();

                    LocatingStateTracker.INSTANCE.unregisterClient(baiduClient);
                }
            }
        }

        public final void sendLocation(BDLocation location, Boolean allow) {
            // A null or false allow delivers nothing and only records the restriction.
            if (allow != null && allow) {
                new StringBuilder().append("onLocationChanged(BDLocation location) concrete location=")
                        .append(location.toString())
                        .toString();
                // accuracy comes from the fix radius, time is parsed from its text form, and
                // verticalAccuracy and horizontalAccuracy are always 0.
                Map<String, Object> resultJson = new HashMap<>(4);

                resultJson.put("longitude", location.getLongitude());
                resultJson.put("latitude", location.getLatitude());
                resultJson.put("accuracy", location.getRadius());
                resultJson.put("time", toTimestamp(location.getTime(), "yyyy-MM-dd HH:mm:ss"));
                resultJson.put("speed", location.getSpeed());
                resultJson.put("altitude", location.getAltitude());
                resultJson.put("verticalAccuracy", 0);
                resultJson.put("horizontalAccuracy", 0);
                if (callback != null) {
                    // A watch delivers through invokeAndKeepAlive with a callback result so later
                    // fixes can follow; a one-shot request ends with success.
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(Result.builder().callback(resultJson));
                    } else {
                        callback.invoke(Result.builder().success(resultJson));
                    }
                    new StringBuilder().append("[KPI]sendLocationMsg: ")
                            .append(resultJson.toString())
                            .toString();
                }

                // Each waiting callback gets the same map as a success, even when this request's
                // own callback is null, and the list is emptied afterwards.
                Iterator<JSCallback> iterator = waitingCallbacks.iterator();
                while (iterator.hasNext()) {
                    JSCallback waitingCallback = iterator.next();
                    waitingCallback.invoke(Result.builder().success(resultJson));
                    new StringBuilder().append("[KPI]sendLocationMsg for waited request: ")
                            .append(resultJson)
                            .toString();
                }

                waitingCallbacks.clear();
            } else {
                FastLogUtils.iF(TAG, "sendLocationMsg restrict.");
            }
        }

        /**
         * Parses with the default locale. A null string or a failed parse gives 0 instead of a
         * timestamp.
         */
        public final long toTimestamp(String time, String format) {
            if (time == null) {
                return 0L;
            }

            Locale where = Locale.getDefault();
            Date date = DateUtils2.parseDate(time, format, where);
            if (date != null) {
                return date.getTime();
            }
            return 0L;
        }

        @Override
        public void destroy() {
            // Clearing context makes a timeout handled later return false and skips onLocation's
            // one-shot cleanup.
            if (handler != null) {
                handler.removeMessages(MSG_LOCATION_TIMEOUT);
                context = null;
            }
            // The destroy result is sent once, and nulling callback makes any later onLocation
            // return at once.
            if (callback != null) {
                callback.invoke(Result.builder().destroy());
                callback = null;
            }
        }

        /**
         * The handler processes the message
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION_TIMEOUT) {
                // The message is ignored, returning false, when this context or the outer
                // locationManager is null. That happens after destroy, or when no system or fused
                // request has set the manager.
                if (context == null || locationManager == null) {
                    return false;
                }

                // The client is stopped before the 204 failure is sent, and only with permission.
                // A watch keeps its callback alive, while a one-shot request ends it.
                if (hasLocationPermission()) {
                    baiduClient.stop();

                    LocatingStateTracker.INSTANCE.unregisterClient(baiduClient);
                }

                if (callback != null) {
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(Result.builder().fail("getlocation timeout",
                                204));
                    } else {
                        callback.invoke(Result.builder().fail("getlocation timeout", 204));
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * SystemLocationListener
     */
    public static class SystemLocationListener implements LocationListener, Handler.Callback {
        /**
         * Being static, it cannot reach the outer instance, so it checks permission with its own
         * hasPermission and keeps its own LocationManager reference.
         */
        public LocationManager locationManager;
        public Handler handler;
        public Context context = null;

        public JSCallback callback = null;
        public String watchId;

        /**
         * callback and context stay null when instance is null. Only one-shot requests (empty
         * watch id) schedule a timeout: timeout <= 0 gives 30000 ms, otherwise timeout ms, so a
         * watch never times out.
         */
        public SystemLocationListener(String watchId, LocationManager locationManager, QASDKInstance instance,
                                      JSCallback callback, int timeout) {
            this.watchId = watchId;

            if (instance != null) {
                this.callback = callback;
                context = instance.getContext();
            }
            handler = new Handler(this);
            this.locationManager = locationManager;
            if (TextUtils.isEmpty(watchId)) {
                if (timeout <= 0) {
                    handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, 30 * 1000);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, timeout);
                }
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // A fix or a null location cancels the pending timeout first.
            handler.removeMessages(MSG_LOCATION_TIMEOUT);
            new StringBuilder().append("onLocationChanged(Location location) location=")
                    .append(location)
                    .toString();
            if (location != null) {
                new StringBuilder().append("onLocationChanged(Location location) concrete location=")
                        .append(location.toString())
                        .toString();
                // Fields are longitude, latitude, accuracy, and time in milliseconds as returned
                // by Location.getTime.
                Map<String, Object> resultJson = new HashMap<>(4);
                resultJson.put("longitude", location.getLongitude());
                resultJson.put("latitude", location.getLatitude());
                resultJson.put("accuracy", location.getAccuracy());
                resultJson.put("time", location.getTime());
                if (callback != null) {
                    // A watch keeps the callback alive with a callback result, while a one-shot
                    // request ends it with success.
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(com.huawei.fastapp.api.common.Result.builder()
                                .callback(resultJson));
                    } else {
                        callback.invoke(com.huawei.fastapp.api.common.Result.builder().success(resultJson));
                    }
                }
            } else if (callback != null) {
                if (!TextUtils.isEmpty(watchId)) {
                    callback.invokeAndKeepAlive(com.huawei.fastapp.api.common.Result.builder()
                            .fail("location is null.", 200));
                } else {
                    callback.invoke(com.huawei.fastapp.api.common.Result.builder()
                            .fail("location is null.", 200));
                }
            }

            // One-shot cleanup is skipped when context or manager is null, as after release. With
            // permission it releases the listener and removes its updates, so no further fixes
            // arrive.
            if (TextUtils.isEmpty(watchId)) {
                if (context == null || locationManager == null) {
                    return;
                }

                if (hasPermission(context)) {
                    release();
                    locationManager.removeUpdates(this);
                }
            }
        }

        /**
         * Provider status changes are not acted on; results come only from onLocationChanged and
         * the timeout message.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            new StringBuilder().append("into--[onStatusChanged] provider:")
                    .append(provider)
                    .append(" status:")
                    .append(status)
                    .toString();
        }

        @Override
        public void onProviderEnabled(String provider) {
            new StringBuilder().append("into--[onProviderEnabled] provider:")
                    .append(provider)
                    .toString();
        }

        @Override
        public void onProviderDisabled(String provider) {
            new StringBuilder().append("into--[onProviderDisabled] provider:")
                    .append(provider)
                    .toString();
        }

        /**
         * Cancels the timeout and clears context, then sends the destroy result. Unlike
         * BaiduLocationCallback.destroy, callback is not set to null here.
         */
        public void release() {
            if (handler != null) {
                handler.removeMessages(MSG_LOCATION_TIMEOUT);
                context = null;
            }
            if (callback != null) {
                callback.invoke(com.huawei.fastapp.api.common.Result.builder().destroy());
            }
        }

        /**
         * The handler processes the message
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION_TIMEOUT) {
                // A listener already released has a null context, so the message is ignored and
                // false returned.
                if (null != context && null != locationManager) {
                    if (hasPermission(context)) {
                        locationManager.removeUpdates(this);
                    }
                    if (callback != null) {
                        // The same 204 code is used for both cases; only the message text differs,
                        // "subscribe timeout" for a watch and "getlocation timeout" for a one-shot
                        // request.
                        if (!TextUtils.isEmpty(watchId)) {
                            callback.invokeAndKeepAlive(com.huawei.fastapp.api.common.Result.builder()
                                    .fail("subscribe timeout", 204));
                        } else {
                            callback.invoke(com.huawei.fastapp.api.common.Result.builder()
                                    .fail("getlocation timeout", 204));
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * A null context counts as having no permission; otherwise both fine and coarse
         * permissions are required.
         */
        public final boolean hasPermission(final Context context) {
            if (context == null) {
                return false;
            } else {
                return PermissionUtils2.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        && PermissionUtils2.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    /**
     * Accepts gcj02 under any of the keys coorType, coordType or type. For example
     * {"type":"gcj02"} gives "gcj02", while {"coordType":"wgs84"} or no key gives null.
     */
    public final String parseCoordType(JSONObject options) {
        if (options == null) {
            return null;
        }

        String operatorType1 = options.getString("coorType");
        String operatorType2 = options.getString("coordType");
        String operatorType3 = options.getString("type");

        return ("gcj02".equals(operatorType1)
                || "gcj02".equals(operatorType2)
                || "gcj02".equals(operatorType3)) ? "gcj02" : null;
    }

    /**
     * Reacts to PROVIDERS_CHANGED only while a watch flag is set. It posts the notification when
     * GPS is on and cancels NOTIFICATION_ID when it is off. The private constructor means only
     * this class creates it, in registerReceiver.
     */
    public class StatusBarLocationSwitchReceiver extends BroadcastReceiver {
        private StatusBarLocationSwitchReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (QAGeolocationModule.isopenGPS(context)) {
                if (baiduWatching || systemWatching) {
                    sendLocationNotification();
                }
            } else {
                if ((baiduWatching || systemWatching) && QASDKEngine.getNotificationBarSetter() != null) {
                    QASDKEngine.getNotificationBarSetter().cancelNotification(NOTIFICATION_ID, instance.getContext());
                }
            }
        }
    }

    public final void releaseSystemListeners() {
        // Uses the same host check as the code that created system watches. Without permission or
        // without the host, the map is left untouched.
        if (!hasLocationPermission() || !DeviceInfoUtil3.isHostAvailable(instance.getContext())) {
            return;
        }

        if (locationManager != null) {
            synchronized (systemListenerMap) {
                Iterator<Map.Entry<String, SystemLocationListener>> it = systemListenerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, SystemLocationListener> entry = it.next();
                    SystemLocationListener listener = entry.getValue();

                    if (listener != null) {
                        listener.release();
                        // Each listener is released before its updates are removed, then dropped
                        // from the map through the iterator.
                        locationManager.removeUpdates(listener);
                    }

                    it.remove();
                }

            }

        }
    }

    /**
     * One-shot Baidu listeners are destroyed, unregistered and untracked, and the list is cleared
     * only with permission. The watch map is then released in every case where a client exists.
     */
    public final void releaseBaiduList() {
        if (baiduLocationClient != null) {
            if (baiduListenerList != null && baiduListenerList.size() > 0) {
                if (hasLocationPermission()) {
                    for (BaiduLocationListener baiduListener : baiduListenerList) {
                        if (baiduListener != null) {
                            baiduListener.callback.destroy();
                            baiduLocationClient.unRegisterLocationListener(baiduListener);

                            LocatingStateTracker.INSTANCE.unregisterClientCallback(baiduLocationClient,
                                    baiduListener);
                        }
                    }

                    baiduListenerList.clear();
                }
            }

            releaseBaiduListeners();
        }
    }

    /**
     * Fused one-shot callbacks only have destroy() called, and the list is cleared, before the
     * fused watch map is released.
     */
    public final void releaseAllPending() {
        if (fusedLocationClient != null) {
            if (fusedListenerList.size() > 0) {
                if (hasLocationPermission()) {
                    for (FusedLocationCallback wrapLocationCallback : fusedListenerList) {
                        wrapLocationCallback.destroy();
                    }
                    fusedListenerList.clear();
                }
            }
        }

        releaseFusedListeners();  // clear listeners from Map

        // System one-shot listeners and system watches are both released and removed from updates,
        // and their collections cleared, only when a LocationManager exists and permission is
        // held.
        if (locationManager != null) {
            if (systemListenerList != null && systemListenerList.size() > 0) {
                if (hasLocationPermission()) {
                    for (SystemLocationListener listener : systemListenerList) {
                        if (listener != null) {
                            listener.release();
                            locationManager.removeUpdates(listener);
                        }
                    }

                    systemListenerList.clear();
                }
            }

            // The map is read and cleared under its own monitor, matching how watchPosition and
            // clearWatch access it.
            synchronized (systemListenerMap) {
                if (systemListenerMap.size() > 0) {
                    Collection<SystemLocationListener> listeners = systemListenerMap.values();
                    if (hasLocationPermission()) {
                        for (SystemLocationListener listener : listeners) {
                            listener.release();
                            locationManager.removeUpdates(listener);
                        }

                        systemListenerMap.clear();
                    }
                }
            }
        }
    }
}
