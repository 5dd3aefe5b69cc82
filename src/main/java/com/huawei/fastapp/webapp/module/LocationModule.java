/*
 * Extends the geolocation module under the name system.location with start and stop updates, a
 * location-change listener, and a guide dialog for when the device location switch is off.
 * startLocationUpdate stores its callback, then either requests dynamic permission or goes
 * straight to locationWx. A permission result comes back through onRequestDynamicPermissionResult.
 * locationWx checks the system switch and then location permission, and either succeeds, asks for
 * permission, or fails with code 1000 and offers the guide. getLocation, chooseLocation and
 * openLocation add a scope reason or a default coordinate type before handing off to the parent.
 */
package com.huawei.fastapp.webapp.module;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.PermissionScopeUtils;
import com.huawei.fastapp.api.module.geolocation.QAGeolocationModule;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

@Module(name = "system.location", modulesExtend = "system.geolocation", registerType = BatchMode.BATCH)
public class LocationModule extends QAGeolocationModule {
    private final static String TAG = LocationModule.class.getSimpleName();

    /**
     * Created lazily by checkLocationUnableNeedGuide; the dialog is then reused across calls until
     * the guide is no longer needed.
     */
    private LocationGuideHelper mLocationGuideHelper;

    private PermissionGuideDialog mLocationUnableGuideDialog;

    /**
     * Callers pass the stored start callback. When permission is missing, a PermissionReceiver
     * keyed by the callback's hash code is stored before the request, so the answer can be routed
     * back to that callback.
     */
    private void locationWx(JSCallback callback) {
        if (isSysLocationEnabled(mQASDKInstance.getContext())) {
            if (checkPermission()) {
                callback.invoke(Result.builder().success());
            } else {
                mCurWatchPerReceiver.put(callback.hashCode(),
                        new PermissionReceiver(mILocatable, callback, null, this, true));
                requestPermission(null, callback, 23);
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("location switch closed", 1000));
            }
            // The failure is sent before the guide check, so the caller gets its answer whether or
            // not a dialog appears.
            checkLocationUnableNeedGuide();
        }
    }

    @Override
    public void checkLocationUnableNeedGuide() {
        // Does nothing without an Activity context. When the guide is not needed, a held dialog is
        // released and cleared, so the next guide that is needed builds a new one.
        if (mQASDKInstance != null && mQASDKInstance.getContext() instanceof Activity) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }

            if (mLocationGuideHelper.shouldShowGuide(mQASDKInstance.getContext())) {
                if (mLocationUnableGuideDialog == null) {
                    mLocationUnableGuideDialog = mLocationGuideHelper
                            .createEnabledGuide(ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, true));
                }

                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.show();
                }
            } else {
                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.release();
                    mLocationUnableGuideDialog = null;
                }
            }
        }
    }

    @JSMethod
    @Override
    public void chooseLocation(Object callbackId, JSCallback callback) {
        // Passes the reason text for scope.userLocation to the parent's overload; getLocation does
        // the same.
        super.chooseLocation(callbackId, PermissionScopeUtils.getScopeReason("scope.userLocation"), callback);
    }

    @Override
    public void destroy() {
    }

    @JSMethod
    @Override
    public void getLocation(String jsonOptions, @Nullable JSCallback callback) {
        super.getLocation(jsonOptions, PermissionScopeUtils.getScopeReason("scope.userLocation"), callback);
    }

    @JSMethod(promise = false)
    public void offLocationChange(JSCallback callback) {
        // Stops listening and releases resources like stopLocationUpdate, but answers with an
        // empty success and requires a non-null callback.
        mILocatable.stopListening();
        uninitializeResources();
        callback.invoke(Result.builder().success());
    }

    @JSMethod(promise = false)
    public void onLocationChange(JSCallback cb) {
        // A null callback starts no listener.
        if (cb != null) {
            mILocatable.startListening(null, cb);
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean granted) {
        super.onRequestDynamicPermissionResult(granted);
        // Runs only when startLocationUpdate has stored a callback. A denial fails with code 201,
        // while a grant goes back through locationWx, which checks the system switch again.
        if (mStartLocationCallBack != null) {
            if (!granted) {
                mStartLocationCallBack.invoke(Result.builder().fail("user reject", 201));
            } else {
                locationWx(mStartLocationCallBack);
            }
        }
    }

    @JSMethod(uiThread = false)
    @Override
    public void openLocation(Object jsonObject, JSCallback callback) {
        if (jsonObject == null) {
            callJsFail(callback);
            return;
        }
        // Adds coordType gcj02 when it is absent and passes the JSONObject on. If the argument's
        // string form fails to parse, the exception is swallowed and the original object goes to
        // the parent unchanged.
        try {
            JSONObject json = JSON.parseObject(jsonObject.toString());
            if (!json.containsKey("coordType")) {
                json.put("coordType", "gcj02");
            }
            jsonObject = json;
        } catch (Exception e) {
        }
        super.openLocation(jsonObject, callback);
    }

    @JSMethod(promise = false)
    public void startLocationUpdate(JSCallback cb) {
        // The callback must be stored before any permission request, because
        // onRequestDynamicPermissionResult reads it; a later call replaces it.
        this.mStartLocationCallBack = cb;
        mILocatable.setQASDKInstance(mQASDKInstance);
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
        } else {
            locationWx(mStartLocationCallBack);
        }
    }

    private JSCallback mStartLocationCallBack;

    @JSMethod(uiThread = false)
    public void startLocationUpdateBackground(JSCallback cb) {
        // Same flow as startLocationUpdate, only declared to run off the UI thread.
        startLocationUpdate(cb);
    }

    @JSMethod(promise = false)
    public void stopLocationUpdate(JSCallback callback) {
        mILocatable.stopListening();
        uninitializeResources();
        if (callback != null) {
            JSONObject obj = new JSONObject();
            // Unlike offLocationChange, a null callback is allowed here, and success carries an
            // errMsg of stopLocationUpdate:ok.
            obj.put("errMsg", "stopLocationUpdate:ok");
            callback.invoke(Result.builder().success(obj));
        }
    }
}
