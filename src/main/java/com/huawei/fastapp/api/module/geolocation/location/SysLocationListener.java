/*
 * Receives fixes from a LocationManager and reports them to a JS callback as JSON with position,
 * accuracy, time, speed and altitude. An empty subscribeId means a one-shot request: the
 * constructor posts a timeout message to its own Handler, and the first fix cancels it, reports
 * once and unregisters the listener. A non-empty subscribeId means a subscription: there is no
 * timeout, and each fix keeps the callback alive. handleMessage reports the timeout with code 204
 * and unregisters. destroy cancels the timer and drops the context, so later cleanup steps that
 * need the context are skipped.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.SystemPermissionManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

public class SysLocationListener implements LocationListener, Handler.Callback {

    private static final String TAG = "SysLocationListener";

    /**
     * This is the only message handleMessage acts on.
     */
    private static final int LOCATION_TIMEOUT_MSG = 17;

    private Context context = null;

    private JSCallback callback = null;

    private Handler handler;

    private LocationManager locationManager;

    private DynamicPermission permissionChecker;

    private String pageName;

    private String subscribeId;

    public SysLocationListener(String subscribeId, LocationManager locationManager, WXSDKInstance instance,
                        JSCallback jsCallback, int timeOut) {
        this.subscribeId = subscribeId;
        if (instance != null) {
            this.callback = jsCallback;
            this.context = instance.getContext();
            this.permissionChecker = new DynamicPermission(context);
            if (instance instanceof FastSDKInstance) {
                this.pageName = ((FastSDKInstance) instance).getPageConfig().getPageName();
            }
        }
        // Handler(Callback) binds to the constructing thread's Looper, so this must be built on a
        // thread that has one.
        handler = new Handler(this);
        this.locationManager = locationManager;
        if (TextUtils.isEmpty(subscribeId)) {
            // The timeout applies only to one-shot requests; timeOut 0 gives the 30000 ms default,
            // and timeOut 5000 gives 5000 ms.
            if (timeOut <= 0) {
                handler.sendEmptyMessageDelayed(LOCATION_TIMEOUT_MSG, 30000L);
            } else {
                handler.sendEmptyMessageDelayed(LOCATION_TIMEOUT_MSG, timeOut);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The pending timeout is cancelled first, so a fix that arrives before the deadline does
        // not also produce a timeout failure.
        handler.removeMessages(LOCATION_TIMEOUT_MSG);
        FastAppLog.debug(TAG, "onLocationChanged(Location location) location=" + location);
        // The page-level check runs only when checker, callback and page name are all set. If it
        // is denied, nothing is reported, but the one-shot cleanup below still runs.
        if (null != permissionChecker && null != callback && pageName != null && !permissionChecker.checkPermission(pageName, "ACCESS_FINE_LOCATION")) {
            // no permission to do location in background mode
            FastAppLog.debug(TAG, "no permission to get location in background");
        } else if (null != location) {
            FastAppLog.debug(TAG, "onLocationChanged(Location location) concrete location=" + location
                .toString());
            JSONObject resultObject = new JSONObject();
            resultObject.put("longitude", location.getLongitude());
            resultObject.put("latitude", location.getLatitude());
            resultObject.put("accuracy", location.getAccuracy());
            resultObject.put("time", location.getTime());
            resultObject.put("speed", location.getSpeed());
            resultObject.put("altitude", location.getAltitude());
            //getVerticalAccuracyMeters()需要API 26及以上
            if (Build.VERSION.SDK_INT > 25) {
                resultObject.put("verticalAccuracy", location.getVerticalAccuracyMeters());
            } else {
                resultObject.put("verticalAccuracy", 0);
            }
            // horizontalAccuracy is always reported as 0.
            resultObject.put("horizontalAccuracy", 0);
            if (null != callback) {
                if (!TextUtils.isEmpty(subscribeId)) {
                    // A subscription keeps the callback alive so it can fire on every later fix; a
                    // one-shot request uses plain invoke with a success result.
                    callback.invokeAndKeepAlive(Result.builder().callback(resultObject));
                } else {
                    callback.invoke(Result.builder().success(resultObject));
                }
                FastAppLog.debug(TAG, "[KPI]onLocationChanged: " + resultObject.toString());
            }
        } else {
            if (null != callback) {
                if (!TextUtils.isEmpty(subscribeId)) {
                    // A null location is reported as a failure with code 200, in the same
                    // keep-alive or one-shot form.
                    callback.invokeAndKeepAlive(Result.builder().fail("location is null.", 200));
                } else {
                    callback.invoke(Result.builder().fail("location is null.", 200));
                }
            }
        }
        // Cleanup happens only for one-shot requests, and only when context and manager are
        // non-null and both system permissions are granted; otherwise the listener stays
        // registered.
        if (TextUtils.isEmpty(subscribeId)) {
            boolean permission = null != context ? (null == locationManager ? false
                : hasLocationPermission(context)) : false;
            if (permission) {
                // destroy runs before unregistering; it clears the context and sends a destroy
                // result to the callback.
                destroy();
                locationManager.removeUpdates(this);
                LocatingStateTracker.INSTANCE.removeLocationManagerCallback(locationManager, this);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        FastAppLog.info(TAG, "into--[onStatusChanged] provider:" + provider + " status:" + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        FastAppLog.info(TAG, "into--[onProviderEnabled] provider:" + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        FastAppLog.info(TAG, "into--[onProviderDisabled] provider:" + provider);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean res = false;
        switch (msg.what) {
            case LOCATION_TIMEOUT_MSG:
                FastAppLog.debug(TAG, "into--[handleMessage] Location Time Out!");
                // Nothing happens and false is returned if the context or manager is missing, for
                // example after destroy has cleared the context.
                if (null != context && null != locationManager) {
                    // Unregistering is attempted only when both location permissions are granted,
                    // but the timeout failure is reported either way.
                    if (hasLocationPermission(context)) {
                        locationManager.removeUpdates(this);
                        LocatingStateTracker.INSTANCE.removeLocationManagerCallback(locationManager, this);
                    }
                    if (callback != null) {
                        if (!TextUtils.isEmpty(subscribeId)) {
                            callback.invokeAndKeepAlive(Result.builder().fail("subscribe timeout", 204));
                        } else {
                            callback.invoke(Result.builder().fail("getlocation timeout", 204));
                        }

                    }
                    res = true;
                }
                break;
            default:
                break;
        }

        return res;

    }

    /**
     * The context is cleared only inside the handler check; the constructor always sets the
     * handler, so in practice the context is always cleared.
     */
    public void destroy() {
        if (null != handler) {
            handler.removeMessages(LOCATION_TIMEOUT_MSG);
            context = null;
        }

        if (callback != null) {
            callback.invoke(Result.builder().destroy());
        }
    }

    /**
     * 判断相应的权限是否开启
     *
     * @param context 上下文
     * @return true: 获取权限    false: 未获取权限
     */
    private boolean hasLocationPermission(Context context) {
        // A null context counts as no permission.
        if (null == context) {
            FastAppLog.error(TAG, "null == mContext");
            return false;
        }
        boolean gpsPermission = SystemPermissionManager
            .checkPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        // Both fine and coarse location permissions must be granted; if either is missing, the
        // result is false.
        return gpsPermission && SystemPermissionManager
            .checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

}
