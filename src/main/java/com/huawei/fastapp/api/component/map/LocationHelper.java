/*
 * Runs position requests through a location SDK client and reports each result as a LatLng, or as
 * null on timeout or cancellation. The helper owns one LocationClient, created on construction,
 * and keeps one pending LocationListener2 per request. startLocation detaches the previous
 * listener, then findLocation configures and starts the client. The listener either delivers a fix
 * or, when its timer fires first, stops the client and reports null. stopLocation cancels the
 * pending request, and every start and stop is mirrored in LocatingStateTracker.
 */
package com.huawei.fastapp.api.component.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.utils.FastLogUtils;

public class LocationHelper {
    public static final String TAG = "LocationHelper";

    public static final int DEFAULT_TIMEOUT_MS = 15000;
    public static final int SHORT_TIMEOUT_MS = 5000;
    public static final int MSG_LOCATION_TIMEOUT = 17;

    public static String getTag() {
        return TAG;
    }

    public interface LocationCallback2 {
        void onLocation(LatLng location);
    }

    /**
     * Serves one request and doubles as the Handler callback for its own timeout message, so a
     * received fix can remove the pending timeout by its message code.
     */
    public static class LocationListener2 extends BDAbstractLocationListener implements Handler.Callback {

        public Context context;
        public LocationCallback2 callback;
        public Handler timeoutHandler;
        public LocationClient locationClient;

        /**
         * The Handler binds to the looper of the constructing thread, which must therefore have
         * one. Any timeout above zero selects the 5000 ms timer whatever its value, and zero or
         * less selects 15000 ms; startLocation passes 5000, so its requests time out after 5 s.
         */
        public LocationListener2(Context context, LocationCallback2 callback, int timeout, LocationClient client) {
            this.context = context;
            this.callback = callback;
            this.timeoutHandler = new Handler(this);
            this.locationClient = client;

            if (timeout <= 0) {
                timeoutHandler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, DEFAULT_TIMEOUT_MS);
            } else {
                timeoutHandler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, SHORT_TIMEOUT_MS);
            }
        }

        /**
         * The timer is removed first, so handleMessage cannot report null a second time, and then
         * null is reported at once.
         */
        public void cancel() {
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_LOCATION_TIMEOUT);
            }
            if (callback != null) {
                callback.onLocation(null);
            }
        }

        public LocationCallback2 getCallback() {
            return callback;
        }

        /**
         * Acts only on the timeout code and only when both context and client are present;
         * otherwise it returns false and the callback is not called. The client is stopped and
         * untracked only while both location permissions are granted (0 is PERMISSION_GRANTED),
         * but null is reported either way.
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION_TIMEOUT) {
                Context localCtx = context;
                if (localCtx != null && locationClient != null) {
                    int fineRes = PermissionChecker2.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                    int coarseRes = PermissionChecker2.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (fineRes == 0 && coarseRes == 0) {
                        locationClient.stop();
                        LocatingStateTracker.INSTANCE.unregisterClient(locationClient);
                    }
                    if (callback != null) {
                        callback.onLocation(null);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * The timer is removed before anything else, so a late timeout cannot follow a delivered
         * fix. findLocation asks for gcj02 coordinates, so they are passed on unconverted.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            timeoutHandler.removeMessages(MSG_LOCATION_TIMEOUT);
            if (location != null) {
                // 这里获取到的是gcj02，目标坐标系也是gcj02，无需转换
                LatLng targetLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (callback != null) {
                    callback.onLocation(targetLatLng);
                }
            } else {
                if (callback != null) {
                    callback.onLocation(null);
                }
            }
        }

    }

    public Context context;
    public LocationClient locationClient = null;

    public LocationListener2 pendingListener;

    /**
     * LocationHelper
     * @param context context
     */
    public LocationHelper(Context context) {
        this.context = context;
        if (context != null) {
            initLocationClient();
        }
    }

    /**
     * Both fine and coarse location are required; either one alone counts as no permission, as
     * does a null context.
     */
    public final boolean hasLocationPermission(Context ctx) {
        if (ctx == null) {
            return false;
        }
        int fineResult = PermissionChecker2.checkPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseResult = PermissionChecker2.checkPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (fineResult == PackageManager.PERMISSION_GRANTED)
                && (coarseResult == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * stopLocation
     */
    public void stopLocation() {
        stopLocationClient();
    }

    /**
     * Does nothing without a client, without both permissions, or without a pending listener that
     * still has a callback. Otherwise the listener reports null, and the client is stopped and
     * untracked.
     */
    public final void stopLocationClient() {
        if (locationClient == null) {
            return;
        }
        if (!hasLocationPermission(context)) {
            return;
        }
        if (pendingListener == null || pendingListener.getCallback() == null) {
            return;
        }
        pendingListener.cancel();
        locationClient.stop();
        LocatingStateTracker.INSTANCE.unregisterClient(locationClient);
    }

    /**
     * Returns null without permission or a client, leaving no request running. Otherwise the
     * options ask for high accuracy, address details, gcj02 coordinates and a 1000 ms scan
     * interval. The new listener is registered with the client and the tracker before the client
     * starts.
     */
    public final LocationListener2 findLocation(LocationCallback2 callback, int timeoutMs) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        if (locationClient == null) {
            return null;
        }
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置是否需要地址信息，默认不需要
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setCoorType("gcj02");
        locationClientOption.setScanSpan(1000);
        locationClient.setLocOption(locationClientOption);
        // 通过定位监听来实现定位的单次请求
        LocationListener2 listener = new LocationListener2(context, callback, timeoutMs, locationClient);
        locationClient.registerLocationListener(listener);
        LocatingStateTracker.INSTANCE.registerClientCallback(locationClient, listener);
        locationClient.start();
        LocatingStateTracker.INSTANCE.registerClient(locationClient);
        return listener;
    }

    /**
     * startLocation
     * @param callback callback
     */
    public void startLocation(LocationCallback2 callback) {
        // The previous listener is detached first so its callback stops receiving reports from the
        // shared client. pendingListener then holds whatever findLocation returns, null when it
        // refuses, and any exception is swallowed.
        try {
            if (pendingListener != null && locationClient != null) {
                locationClient.unRegisterLocationListener(pendingListener);
            }
            LocationListener2 listener = findLocation(callback, SHORT_TIMEOUT_MS);
            pendingListener = listener;
        } catch (Exception e) {
        }
    }

    /**
     * The client is created at most once, with privacy consent set before construction. A
     * construction failure is only logged, leaving locationClient null, so later requests return
     * null.
     */
    public final void initLocationClient() {
        if (locationClient != null) {
            return;
        }
        try {
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "initBD error " + e.getMessage());
        }
    }
}
