/*
 * Exposes device geolocation to script callers through getLocation, getLocationType and
 * getSupportedCoordTypes, and answers chooseLocation, geocodeQuery, openLocation,
 * reverseGeocodeQuery and subscribe with a fixed 203 failure. getLocation parses the JSON options,
 * refuses "gcj02" outside the China service country, and then checks a package-level dynamic
 * permission; when it is missing, the callback and its options are parked in maps and the
 * DynamicPermission component answers through onRequestDynamicPermissionResult. location then
 * checks the system location switch and the Android runtime permissions; if those permissions are
 * missing, it registers a PerReceiver and requests them with code 22, and
 * onRequestPermissionsResult sends the outcome to every waiting receiver. Guide dialogs are shown
 * when the switch is off or the permission is refused, and they are released on activity destroy.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.api.module.geolocation.location.ILocatable;
import com.huawei.quickgame.quickmodule.api.module.geolocation.location.LocationFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as a DynamicPermissionListener so that the dynamic permission request can report back
 * to this object; destroy tears down the provider and the notification.
 */
public class WXGeolocationModule extends QAModule implements Destroyable, DynamicPermissionListener {

    private static final String TAG = "WXGeolocationModule";

    public static final int DEFAULT_TIMEOUT = 30000;

    /**
     * option key: the coordinate system of the returned coordinates
     */
    public static final String COORDTYPE = "coordType";
    /**
     * Alternative spelling of the coordinate-type key; getLocation reads both keys and rejects the
     * request if either equals "gcj02".
     */
    public static final String COORTYPE = "coorType";

    /**
     * option key: the locating timeout
     */
    public static final String TIMEOUT = "timeout";

    /**
     * key of the location types returned by getLocationType
     */
    public static final String PARAM_TYPES = "types";

    /**
     * option key: the type
     */
    public static final String TYPE = "type";

    /**
     * the geolocation object
     */
    protected ILocatable mILocatable;

    /**
     * the receivers waiting for the location permission result
     */
    private HashMap<Integer, PerReceiver> mCurPerReceiver = new HashMap<>();
    /**
     * the callbacks waiting for the dynamic permission result
     */
    private HashMap<Integer, JSCallback> mJSLocationCallback = new HashMap<>();

    /**
     * the location option for dynamic permission
     */
    private HashMap<Integer, JSONObject> mLocationOptions = new HashMap<>();

    /**
     * Created lazily by checkDynamicPermission; requestDynamicPermission does nothing while this
     * is null, so the check must run before any request, as it does in getLocation.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * Shown when the system location switch is off; it is built on first need and released once
     * the helper no longer asks for the guide, or when the activity is destroyed.
     */
    private PermissionGuideDialog mLocationUnableGuideDialog;

    /**
     * Shown after a runtime permission refusal; it has the same lazy-create and release lifecycle
     * as the switch guide dialog.
     */
    private PermissionGuideDialog mLocationNoPermissionGuideDialog;

    /**
     * Built on first use by either guide check and shared by both.
     */
    private LocationGuideHelper mLocationGuideHelper;

    /**
     * the number of pending location permission requests
     */
    private int mLocationPermissionRequestCount = 0;

    /**
     * The provider is obtained once here; getLocation calls setQASDKInstance on it before every
     * use so that it works against the module's current instance.
     */
    public WXGeolocationModule() {
        mILocatable = LocationFactory.getLocationProvider(mQASDKInstance);
    }

    /**
     * whether the permission can be requested, i.e. the app is not running in the background
     */
    private boolean canRequestPermiss() {
        // Defaults to true, so instances that are not FastSDKInstance may always request; only
        // FastSDKInstance is checked for whether its process is in the foreground.
        boolean isGoPermiss = true;
        if (mQASDKInstance instanceof FastSDKInstance) {
            Context mContext = mQASDKInstance.getContext();
            String currentProcessName = PackageNameUtil.getCurrentProcessName(mContext);
            isGoPermiss = PackageNameUtil.isProcessForeground(mContext, currentProcessName);
        }
        return isGoPermiss;
    }

    /**
     * Called from PerReceiver.noPermission after a refusal. onRequestPermissionsResult decrements
     * the counter before it notifies the receivers, so with two requests in flight the first
     * result moves the count from 2 to 1 and the guide is skipped; the second result moves it from
     * 1 to 0 and the guide is considered.
     */
    private void checkNoPermissionNeedGuide() {
        if (mLocationPermissionRequestCount > 0) {
            // Permission requests are still pending, so no guide is shown yet
            return;
        }
        // The dialog needs an Activity, so other context types get no guide at all.
        if (null != mQASDKInstance && (mQASDKInstance.getContext() instanceof Activity)) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }
            List<String> permissionList =
                    Arrays.asList(
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION");
            boolean shouldShowPermissionGuide = mLocationGuideHelper.shouldShowPermissionGuide(mQASDKInstance.getContext(), permissionList);

            if (shouldShowPermissionGuide) {
                if (mLocationNoPermissionGuideDialog == null) {
                    mLocationNoPermissionGuideDialog =
                            mLocationGuideHelper.createPermissionGuide(
                                    ActivityUtils.castTo(
                                            mQASDKInstance.getContext(),
                                            Activity.class,
                                            true));
                }
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.show();
                }
            } else {
                // Releasing and nulling the dialog means the next refusal that needs a guide
                // builds a fresh one.
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.release();
                    mLocationNoPermissionGuideDialog = null;
                }
            }
        }
    }

    /**
     * system switch whether the location is turned on
     *
     * @param context context
     * @return Enable location system switch
     */
    public static boolean isopenGPS(Context context) {
        // A missing context counts as location being off.
        if (context == null) {
            return false;
        }
        LocationManager locMgr =
                ActivityUtils.castTo(
                        context.getSystemService(Context.LOCATION_SERVICE),
                        LocationManager.class,
                        true);
        if (locMgr == null) {
            FastLogUtils.eF(TAG, "getLocationManager failed");
            return false;
        }
        // The switch counts as on if either the GPS or the network provider is enabled; the result
        // is also recorded in LocatingStatus as a side effect.
        boolean isEnabledGPS = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isEnabledNETWORK = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isEnabledGPS && !isEnabledNETWORK) {
            LocatingStatus.INST.setSysSwithOpened(false);
        } else {
            LocatingStatus.INST.setSysSwithOpened(true);
        }
        return isEnabledGPS || isEnabledNETWORK;
    }

    /**
     * Checks in a fixed order: the system switch first, then the runtime permissions, and only
     * then asks the provider for a position with the caller's options.
     */
    private void location(JSCallback callback, JSONObject options) {
        if (isSysLocationEnabled(mQASDKInstance.getContext())) {
            if (checkPermission()) {
                mILocatable.getCurrentPosition(options, callback);
            } else {
                // Receivers are keyed by the callback's hash, or 0 for a null callback, so a
                // second request with the same key replaces the first before the result arrives.
                mCurPerReceiver.put(
                        callback == null ? 0 : callback.hashCode(),
                        new PerReceiver(mILocatable, callback, options, this, false));
                // Code 22 must match the case in onRequestPermissionsResult and the check in
                // PerReceiver.receivePermission, or the result is dropped.
                requestPermission(
                        options, callback, 22);
            }
        } else {
            // The failure code 1000 is only reported when there is a callback, but the switch
            // guide is offered in every case.
            if (callback != null) {
                callback.invoke(
                        Result.builder()
                                .fail("location switch closed", 1000));
                FastLogUtils.eF(TAG, "getLocation, location switch closed");
            }
            checkLocationUnableNeedGuide();
        }
    }

    /**
     * Incremented by one for each runtime request sent and decremented by one for each result
     * received, so it tracks how many requests are still outstanding.
     */
    private void updatePermissionRequestCount(int count) {
        mLocationPermissionRequestCount += count;
    }

    /**
     * system switch whether the location is turned on
     *
     * @param context context
     * @return Enable location system switch
     */
    public boolean isSysLocationEnabled(Context context) {
        // On API level 22 (LOLLIPOP_MR1) and below, the switch is assumed on without asking
        // LocationManager, so LocatingStatus is not updated on those versions.
        boolean isSysLocationEnabled = ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) || isopenGPS(context));
        return isSysLocationEnabled;
    }

    /**
     * The package name stays null unless the instance is a FastSDKInstance; this method also
     * creates mDynamicPermission, which requestDynamicPermission relies on.
     */
    public boolean checkDynamicPermission() {
        String pkgName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pkgName,
                "ACCESS_FINE_LOCATION");
    }

    /**
     * Offers the "enable location" guide when the helper asks for it, and otherwise releases any
     * dialog left from an earlier call.
     */
    public void checkLocationUnableNeedGuide() {
        if (null != mQASDKInstance && (mQASDKInstance.getContext() instanceof Activity)) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }
            if (mLocationGuideHelper.shouldShowGuide(mQASDKInstance.getContext())) {
                if (mLocationUnableGuideDialog == null) {
                    mLocationUnableGuideDialog =
                            mLocationGuideHelper.createEnabledGuide(
                                    ActivityUtils.castTo(
                                            mQASDKInstance.getContext(),
                                            Activity.class,
                                            true));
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

    /**
     * check whether the location permissions are granted
     *
     * @return if permission is granted
     */
    public boolean checkPermission() {
        // Both fine and coarse location must be granted; if either one is missing, the caller goes
        // down the runtime request path.
        Context context = mQASDKInstance.getContext();
        return PermissionUtils3.isPermissionGranted(
                context, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils3.isPermissionGranted(context,
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Fails at once with code 203 and touches no state.
     */
    @JSMethod(uiThread = false)
    public void chooseLocation(Object param, JSCallback callback) {
        FastLogUtils.eF("This chooseLocation API is unsupported!");
        if (callback != null) {
            callback.invoke(Result.builder().fail("This feature is not supported!",
                    203));
        }
    }

    @Override
    public void destroy() {
        // The provider is destroyed first; uninitializeResources then calls clearReceiver on that
        // same provider and cancels the notification.
        mILocatable.destroy();
        uninitializeResources();
    }

    @JSMethod(uiThread = false)
    public void geocodeQuery(Object param, JSCallback callback) {
        FastLogUtils.eF("This geocodeQuery API is unsupported!");
        if (callback != null) {
            callback.invoke(Result.builder().fail("Not support geocodeQuery",
                    203));
        }
    }

    /**
     * Get the current location information of the user, to determine whether the corresponding
     * permission has been obtained, if no request permission dialog box is displayed
     *
     * @param param parameter object
     * @param callback   callback function
     */
    @JSMethod
    public void getLocation(String param, @Nullable JSCallback callback) {
        // A null param gives null options, which are passed on unchanged to the provider; only
        // malformed JSON fails, with code 202.
        JSONObject options = null;
        try {
            options = param == null ? null : JSON.parseObject(param);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "input parameter error" + e.getMessage());
            if (callback != null) {
                callback.invoke(Result.builder().fail("input parameter error",
                        202));
            }
            return;
        }

        // Outside the China service country, "gcj02" in either key fails with 205; "wgs84" or a
        // missing key passes, which matches what getSupportedCoordTypes reports.
        if (options != null && !AgreementStateManager.getInstance().isServiceCountryChina()) {
            String coorType = options.getString(COORTYPE);
            String coordType = options.getString(COORDTYPE);
            if ("gcj02".equals(coorType)
                    || "gcj02".equals(coordType)) {
                FastLogUtils.eF(TAG, "This feature is not supported in current service country!");
                if (callback != null) {
                    callback.invoke(Result.builder().fail(
                            "This feature is not supported in current service country!",
                            205));
                }
                return;
            }
        }
        mILocatable.setQASDKInstance(mQASDKInstance);
        boolean dynamicPermission = checkDynamicPermission();
        if (!dynamicPermission) {
            // When the app is in the background, a caller with a callback gets code 201; without a
            // callback, the request still goes ahead.
            boolean canRequestPermiss = canRequestPermiss();
            if (!canRequestPermiss && callback != null) {
                FastLogUtils.eF(TAG, "app is running background");
                callback.invoke(Result.builder().fail("app is running background", 201));
                return;
            }
            // Only non-null callbacks are parked, so a null-callback request still triggers the
            // dynamic prompt but gets no follow-up when the result arrives.
            if (callback != null) {
                mJSLocationCallback.put(callback.hashCode(), callback);
                mLocationOptions.put(callback.hashCode(), options);
            }
            // The result arrives later in onRequestDynamicPermissionResult, which resumes every
            // parked callback.
            requestDynamicPermission();
            return;
        } else {
            location(callback, options);
        }
    }

    @JSMethod
    public void getLocationType(@Nullable JSCallback callback) {
        // If no LocationManager is available, the method returns without ever invoking the
        // callback.
        Object object = mQASDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        LocationManager locMgr = null;
        if (object instanceof LocationManager) {
            locMgr = (LocationManager) object;
        }
        if (locMgr == null) {
            FastLogUtils.eF(TAG, "location manager is null.");
            return;
        }
        boolean isEnabledGps = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isEnabledWifi = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        List<String> typeList = new ArrayList<>();
        if (isEnabledGps) {
            typeList.add(LocationManager.GPS_PROVIDER);
        }
        if (isEnabledWifi) {
            typeList.add(LocationManager.NETWORK_PROVIDER);
        }
        JSONObject typesObject = new JSONObject();
        try {
            // The result lists enabled providers in a fixed order, for example
            // {"types":["gps","network"]} when both are on, or an empty list when neither is.
            typesObject.put(PARAM_TYPES, typeList);
            if (callback != null) {
                callback.invoke(Result.builder().success(typesObject));
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "get location type json exception.");
        }
    }

    /**
     * get the supported coordType Types
     *
     * @return the supported coordinate types
     */
    @JSMethod(uiThread = false, promise = false)
    public List getSupportedCoordTypes() {
        // "wgs84" is always offered; "gcj02" is appended only for the China service country.
        List<String> supportedCoordTypes = new ArrayList<>();
        supportedCoordTypes.add("wgs84");
        if (AgreementStateManager.getInstance().isServiceCountryChina()) {
            supportedCoordTypes.add("gcj02");
        }

        return supportedCoordTypes;
    }

    /**
     * the activity lifecycle
     */
    @Override
    public void onActivityDestroy() {
        // Guide dialogs are released and nulled here so they do not outlive their Activity; the
        // DynamicPermission object is released but kept.
        super.onActivityDestroy();
        if (mLocationUnableGuideDialog != null) {
            mLocationUnableGuideDialog.release();
            mLocationUnableGuideDialog = null;
        }

        if (mLocationNoPermissionGuideDialog != null) {
            mLocationNoPermissionGuideDialog.release();
            mLocationNoPermissionGuideDialog = null;
        }

        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        // Every parked callback gets the same decision; on agreement each one continues into
        // location with the options stored under its hash, which may start the runtime permission
        // request as a second stage.
        if (mJSLocationCallback.size() > 0) {
            Collection<JSCallback> callbacks = mJSLocationCallback.values();
            if (callbacks != null && !callbacks.isEmpty()) {
                for (JSCallback callback : callbacks) {
                    if (isAgree) {
                        location(callback, mLocationOptions.get(callback.hashCode()));
                    } else {
                        FastLogUtils.eF(TAG, "user reject");
                        callback.invoke(Result.builder().fail("user reject",
                                201));
                    }
                }
            }
            // Clearing the map makes the next dynamic result apply only to callbacks parked after
            // this point.
            mJSLocationCallback.clear();
        }
    }

    /**
     * To determine the result of requesting permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // The counter is decremented before the receivers run, so checkNoPermissionNeedGuide
        // inside them already sees the remaining count.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        updatePermissionRequestCount(-1);
        switch (requestCode) {
            case 22:
                // Every pending receiver gets the same grantResults, because all runtime requests
                // use code 22.
                Collection<PerReceiver> callbacks = mCurPerReceiver.values();
                if (callbacks != null && !callbacks.isEmpty()) {
                    for (PerReceiver perReceiver : callbacks) {
                        perReceiver.receivePermission(22,
                                grantResults);
                    }
                }
                // The map is cleared only after dispatch, so every receiver is answered exactly
                // once for this result.
                mCurPerReceiver.clear();
                PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
                break;
            // Other request codes are ignored, but they still decremented the counter above.
            default:
        }

    }

    /**
     * open the location page, which is not supported
     */
    @JSMethod(uiThread = false)
    public void openLocation(Object param, JSCallback callback) {
        FastLogUtils.eF("This openLocation API is unsupported!");
        if (callback != null) {
            callback.invoke(Result.builder().fail("Not support openLocation.", 203));
        }
    }

    /**
     * request dynamic permission
     */
    public void requestDynamicPermission() {
        // Does nothing unless checkDynamicPermission has already created the DynamicPermission
        // object.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance,
                    this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * to request location permission
     *
     * @param options                  options
     * @param callback                 callback
     * @param requestCurPermissionCode requestCurPermissionCode
     */
    public void requestPermission(JSONObject options, JSCallback callback,
            int requestCurPermissionCode) {
        Context context = mQASDKInstance.getContext();
        // With a null context, no request is sent and the counter is not incremented, so a
        // receiver registered by location stays in the map until the next code-22 result.
        if (context != null) {
            // Incremented before the request is sent, so an immediate callback cannot take the
            // count below its starting value.
            updatePermissionRequestCount(1);
            PermissionUtils2.requestPermissions(mQASDKInstance,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"},
                    requestCurPermissionCode, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions,
                                int[] grantResults) {
                            // Routes the utility's callback into the same handler used for
                            // activity-delivered results.
                            onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    });
        }
    }

    @JSMethod(uiThread = false)
    public void reverseGeocodeQuery(Object param, JSCallback callback) {
        FastLogUtils.eF("This reverseGeocodeQuery API is unsupported!");
        if (callback != null) {
            callback.invoke(Result.builder().fail("Not support reverseGeocodeQuery",
                    203));
        }
    }

    /**
     * Subscription to location information, which is not supported
     *
     * @param param parameter object
     * @param callback   callback function
     */
    @JSMethod(promise = false)
    public void subscribe(String param, @Nullable JSCallback callback) {
        FastLogUtils.eF(TAG, "This subscribe API is unsupported!");
        if (callback != null) {
            callback.invoke(Result.builder().fail("This feature is not supported!",
                    203));
        }
    }

    /**
     * cancel notification
     */
    public void uninitializeResources() {
        // The notification is cancelled only when the engine has a notification-bar setter
        // registered; receivers are cleared from the provider either way.
        if (QASDKEngine.getNotificationBarSetter() != null) {
            QASDKEngine.getNotificationBarSetter().cancelNotification(
                    769, mQASDKInstance.getContext());
        }
        mILocatable.clearReceiver();
    }

    /**
     * Unsubscribe from the location information service, which is not supported
     */
    @JSMethod(promise = false)
    public void unsubscribe() {
        FastLogUtils.eF(TAG, "This unsubscribe API is unsupported!");
    }

    /**
     * Holds one pending runtime-permission request: the provider, the callback and the options to
     * run once permission is granted. The module is held through a WeakReference, so a pending
     * receiver does not keep the module alive.
     */
    public static class PerReceiver {

        ILocatable mLocatable;
        boolean isWxCallback;
        JSCallback mCallback;
        JSONObject mOptions;

        WeakReference<WXGeolocationModule> mModuleWeakReference;

        public PerReceiver(ILocatable locatable, JSCallback callback, JSONObject options,
                WXGeolocationModule geolocationModule, boolean isCallFromWx) {
            mLocatable = locatable;
            mCallback = callback;
            mOptions = options;
            mModuleWeakReference = new WeakReference<WXGeolocationModule>(geolocationModule);
            isWxCallback = isCallFromWx;
        }

        /**
         * Reports 201 to the caller, then asks the module, if it still exists, whether the
         * no-permission guide should be shown.
         */
        private void noPermission() {
            if (null != mCallback) {
                FastLogUtils.eF(TAG, "user reject");
                mCallback.invoke(
                        Result.builder().fail("user reject", 201));
            }
            if (null != mModuleWeakReference) {
                WXGeolocationModule geolocationModule = mModuleWeakReference.get();
                if (geolocationModule != null) {
                    geolocationModule.checkNoPermissionNeedGuide();
                }
            }
        }

        private void receivePermission(int requestcode, int[] grantResults) {
            if (22 == requestcode) {
                // Only the first result is checked, which is fine location because it is requested
                // first; for example [GRANTED, DENIED] still locates, while an empty array from a
                // cancelled request counts as a refusal.
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    mLocatable.getCurrentPosition(mOptions, mCallback);
                } else {
                    noPermission();
                }
            }

        }
    }
}
