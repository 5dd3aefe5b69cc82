/*
 * Receives the result of one fused-location request and replies exactly once in the normal flow:
 * with a position, a null-location failure, or a timeout failure. The constructor starts a timeout
 * on a Handler bound to the constructing thread. A delivered fix cancels that timeout, checks the
 * app's dynamic permission, optionally converts wgs84 to gcj02 and sends a JSON result. After
 * that, destroy clears the context, which also stops a later timeout from acting.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.utils.LocationUtil;

import java.util.List;

/**
 * Acts both as the location callback given to the fused client and as the Handler callback for its
 * own timeout message.
 */
public class HMSLocationListener extends LocationCallback implements Handler.Callback {
    private static final String TAG = "HMSLocationListener";
    private Context mContext = null;
    private JSCallback mCallback = null;
    private String mPackageName;
    private DynamicPermission mDynamicPermission;
    private static final int TIME_OUT_WHAT = 17;

    private Handler mHandler;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private String coorType;

    /**
     * The callback, context, permission helper and package name are set only when an instance is
     * passed; with a null instance the listener can never report anything.
     */
    public HMSLocationListener(String coorType, FusedLocationProviderClient mFusedLocationProviderClient, QASDKInstance qasdkInstance, JSCallback callback, int timeout) {
        this.coorType = coorType;
        if (qasdkInstance != null) {
            mCallback = callback;
            mContext = qasdkInstance.getContext();
            mDynamicPermission = new DynamicPermission(mContext);
            if (qasdkInstance instanceof FastSDKInstance) {
                FastAppInfo3 fastAppInfo = ((FastSDKInstance) qasdkInstance).getPackageInfo();
                mPackageName = fastAppInfo.getPackageName();
            }
        }
        this.mHandler = new Handler(this);
        this.mFusedLocationProviderClient = mFusedLocationProviderClient;
        // A timeout of zero or less falls back to 30 000 ms; DefaultLocation already sends only
        // positive values or its own default.
        if (timeout <= 0) {
            this.mHandler.sendEmptyMessageDelayed(TIME_OUT_WHAT, 30 * 1000);
        } else {
            this.mHandler.sendEmptyMessageDelayed(TIME_OUT_WHAT, timeout);
        }
    }

    private boolean checkLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        return (PermissionUtils2.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils2.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"));
    }


    /**
     * Location callback interface
     *
     * @param locationResult the location result
     */
    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only the first location in the batch is reported; the rest are dropped.
        if (null != locationResult) {
            List<Location> locationList = locationResult.getLocations();
            if (!locationList.isEmpty()) { // There are several locations,
                // and the request is completed only once, but several positioning results may be returned here.
                onLocationChanged(locationList.get(0));
            }
        }
    }

    /**
     * Logs whether the location is available.
     *
     * @param locationAvailability the location availability
     */
    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        if (null != locationAvailability) {
            Log.i(TAG, "onLocationAvailability isLocationAvailable:" + locationAvailability.isLocationAvailable());
        }
    }

    private void onLocationChanged(Location location) {
        // Cancelling the timeout first means a slow fix and the timeout cannot both answer the
        // caller.
        mHandler.removeMessages(TIME_OUT_WHAT);
        // The dynamic permission check is skipped, and the fix reported, whenever the helper,
        // callback or package name is missing; otherwise the app must hold the fine location
        // permission or nothing is sent.
        if (mDynamicPermission == null || mCallback == null || mPackageName == null
                || mDynamicPermission.checkPermission(mPackageName, "ACCESS_FINE_LOCATION")) {
            if (location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                // Only the exact string gcj02 triggers the conversion; LocationUtil returns
                // longitude at index 0 and latitude at index 1.
                if (coorType.equals("gcj02")) {
                    double[] pos = LocationUtil.wgs84Gcj02(longitude, latitude);
                    longitude = pos[0];
                    latitude = pos[1];
                }
                JSONObject object = new JSONObject();
                object.put("longitude", longitude);
                object.put("latitude", latitude);
                object.put("accuracy", location.getAccuracy());
                object.put("time", location.getTime());
                object.put("speed", location.getSpeed());
                object.put("altitude", location.getAltitude());
                // Vertical accuracy is read only above API 25, where Location provides it; older
                // devices get 0. horizontalAccuracy is always 0.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
                    object.put("verticalAccuracy", location.getVerticalAccuracyMeters());
                } else {
                    object.put("verticalAccuracy", 0);
                }
                object.put("horizontalAccuracy", 0);
                if (null != mCallback) {
                    mCallback.invoke(Result.builder().success(object));
                }
            } else {
                if (null != mCallback) {
                    mCallback.invoke(Result.builder().fail("location is null.", 200));
                }
            }
        }
        // After a fix, the listener destroys itself if permissions are still held, which sends the
        // destroy result to the same callback.
        if (null != mContext && mFusedLocationProviderClient != null) {
            if (checkLocationPermission(mContext)) {
                destroy();
            }
        }
    }

    /**
     * The outcome of removeLocationUpdates is not acted on; both listeners are empty.
     */
    private void removeLocationUpdatesWithCallback(HMSLocationListener callback) {
        if (callback != null) {
            mFusedLocationProviderClient.removeLocationUpdates(callback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });

        }
    }

    /**
     * Cancels the pending timeout and reports destruction to the callback.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeMessages(TIME_OUT_WHAT);
            mContext = null;
        }
        if (mCallback != null) {
            mCallback.invoke(Result.builder().destroy());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIME_OUT_WHAT:
                // Acts only while the context is still set, so a destroyed listener ignores its
                // timeout. Updates are removed only if permissions are held, and the caller then
                // gets failure 204.
                if (null != mContext && mFusedLocationProviderClient != null) {
                    if (checkLocationPermission(mContext)) {
                        removeLocationUpdatesWithCallback(this);
                    }
                    if (mCallback != null) {
                        mCallback.invoke(Result.builder().fail("getlocation timeout", 204));

                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
