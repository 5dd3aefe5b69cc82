/*
 * Receives system LocationManager updates for one JS location request and reports them to a
 * JSCallback as JSON. An empty watch id marks a one-shot request. For it, the constructor
 * schedules a timeout message; the first fix cancels the timeout, reports the result and
 * unregisters the listener, while a timeout unregisters and reports failure. A non-empty watch id
 * marks a subscription, which keeps the callback alive and has no timeout. destroy cancels the
 * timeout and clears the context.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import android.Manifest;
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
import com.huawei.fastapp.PermissionCheckUtil;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.module.geolocation.LocatingStatus;

public class SysLocationListener implements LocationListener, Handler.Callback {

    private static final String TAG = "SysLocationListener";

    /**
     * Message code for the timeout posted to this listener's own Handler.
     */
    private static final int TIME_OUT_WHAT = 17;

    private Context mContext = null;

    private Handler mHandler;

    private String mWatchId;

    private JSCallback mCallback = null;

    private LocationManager mLocationManager;

    private String mPackageName;

    private DynamicPermission mDynamicPermission;

    /**
     * With a null instance, the callback, context and permission helper all stay null; the package
     * name is set only for a FastSDKInstance.
     */
    public SysLocationListener(String id, LocationManager locationManager, QASDKInstance instance,
        JSCallback callback, int timeOut) {
        mWatchId = id;

        if (instance != null) {
            mCallback = callback;
            mContext = instance.getContext();
            mDynamicPermission = new DynamicPermission(mContext);
            if (instance instanceof FastSDKInstance) {
                mPackageName = ((FastSDKInstance) instance).getAppInfo().getPackageName();
            }
        }

        // The Handler uses the calling thread's looper and delivers messages to handleMessage.
        mHandler = new Handler(this);
        mLocationManager = locationManager;
        // a single location request times out, a subscription does not
        if (TextUtils.isEmpty(id)) {
            // A non-positive timeout falls back to 30 000 ms; otherwise timeOut is taken as
            // milliseconds, so 5000 waits five seconds.
            if (timeOut <= 0) {
                mHandler.sendEmptyMessageDelayed(TIME_OUT_WHAT, 30 * 1000L);
            } else {
                mHandler.sendEmptyMessageDelayed(TIME_OUT_WHAT, timeOut);
            }
        }
    }

    private boolean checkLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Both fine and coarse location permissions must be held; missing either one returns
        // false.
        final boolean isSuccess =
            PermissionCheckUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionCheckUtil
                .hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return isSuccess;
    }

    public void destroy() {
        if (mHandler != null) {
            // Clearing the context makes a later timeout message return false and skips the
            // one-shot cleanup in onLocationChanged.
            mHandler.removeMessages(TIME_OUT_WHAT);
            mContext = null;
        }
        if(mCallback != null) {
            // The callback gets a destroy result whenever it exists, including right after a
            // one-shot success.
            mCallback.invoke(Result.builder().destroy());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == TIME_OUT_WHAT) {
            if (mContext == null || mLocationManager == null) {
                return false;
            }
            // Updates are removed only while the permissions are still held; the failure is
            // reported either way.
            if (checkLocationPermission(mContext)) {
                mLocationManager.removeUpdates(this);
                LocatingStatus.INST.sysLocationEnd(mLocationManager, this);
            }
            if (mCallback != null) {
                // Timeouts use code 204; a subscription keeps its callback alive, while a one-shot
                // request ends it.
                if (!TextUtils.isEmpty(mWatchId)) {
                    mCallback.invokeAndKeepAlive(
                            Result.builder().fail("subscribe timeout", 204));
                } else {
                    mCallback.invoke(Result.builder().fail("getlocation timeout", 204));
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any fix, even a null one, cancels the pending timeout.
        mHandler.removeMessages(TIME_OUT_WHAT);
        // Reporting is skipped only when the helper, callback and package name are all present and
        // fine location is not granted for that package.
        if (mDynamicPermission == null || mCallback == null || mPackageName == null || mDynamicPermission
            .isPermissionGranted(mPackageName, "ACCESS_FINE_LOCATION")) {
            if (location != null) {
                JSONObject geolocation = new JSONObject();
                geolocation.put("longitude", location.getLongitude());
                geolocation.put("latitude", location.getLatitude());
                geolocation.put("accuracy", location.getAccuracy());
                geolocation.put("time", location.getTime());
                geolocation.put("speed", location.getSpeed());
                geolocation.put("altitude", location.getAltitude());
                // Vertical accuracy is read on API 26 and above, where getVerticalAccuracyMeters
                // exists; older releases report 0.
                if (Build.VERSION.SDK_INT > 25) {
                    geolocation.put("verticalAccuracy", location.getVerticalAccuracyMeters());
                } else {
                    geolocation.put("verticalAccuracy", 0);
                }
                geolocation.put("horizontalAccuracy", 0);

                if (mCallback != null) {
                    if (!TextUtils.isEmpty(mWatchId)) {
                        mCallback.invokeAndKeepAlive(Result.builder().callback(geolocation));
                    } else {
                        mCallback.invoke(Result.builder().success(geolocation));
                    }
                }
            } else {
                if (mCallback != null) {
                    if (!TextUtils.isEmpty(mWatchId)) {
                        // A null fix fails with code 200 but still follows the same subscription
                        // or one-shot path.
                        mCallback.invokeAndKeepAlive(Result.builder().fail("location is null.", 200));
                    } else {
                        mCallback.invoke(Result.builder().fail("location is null.", 200));
                    }
                }
            }
        }
        // One-shot cleanup: with a context and both permissions, destroy runs first, then updates
        // are removed and LocatingStatus is told the request ended.
        if (TextUtils.isEmpty(mWatchId)) {
            Context context = mContext;
            if (context != null) {
                boolean isSuccess = false;
                if (mLocationManager != null && checkLocationPermission(context)) {
                    isSuccess = true;
                }

                if (isSuccess) {
                    destroy();
                    mLocationManager.removeUpdates(this);
                    LocatingStatus.INST.sysLocationEnd(mLocationManager, this);
                }
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
