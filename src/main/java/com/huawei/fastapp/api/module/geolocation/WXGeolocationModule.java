/*
 * Connects the script-side geolocation API to a Locatable provider, covering one-shot reads,
 * continuous subscriptions, opening a map at given coordinates, and picking a place through
 * LocationActivity. Each entry point first passes an app-level gate in DynamicPermission. If that
 * gate fails, the callback and its options are parked, and onRequestDynamicPermissionResult later
 * replays them. After the gate, the code checks the system location switch and the Android fine
 * and coarse runtime permissions. A missing runtime permission parks a PermissionReceiver in the
 * map for its request code, and onRequestPermissionsResult drains that map. Guide dialogs appear
 * when location is off or permission is refused, and destroy or unsubscribe cancel the
 * subscription notification and background registration.
 */
package com.huawei.fastapp.api.module.geolocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.geolocation.location.LocationActivity;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.geolocation.location.Locatable;
import com.huawei.fastapp.api.module.geolocation.location.LocationProviderFactory;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.PermissionConverter;
import com.huawei.fastapp.api.permission.SystemPermissionManager;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.location.LocationGuideHelper;
import com.huawei.fastapp.applet.AppletInstance;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.api.module.resident.ResidentFeatureManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Implements DynamicPermissionCallback so that app-level permission answers arrive in
 * onRequestDynamicPermissionResult. Implements Destroyable so that destroy() can stop the provider
 * and cancel the background subscription.
 */
public class WXGeolocationModule extends WXModule
        implements DynamicPermissionCallback, Destroyable {
    private static final String TAG = "WXGeolocationModule";

    /**
     * default timeout period of locate request.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    /**
     * coordType.
     */
    public static final String COORDTYPE = "coordType";

    /**
     * coorType.
     */
    public static final String COORTYPE = "coorType";

    /**
     * timeout.
     */
    public static final String TIMEOUT = "timeout";

    /**
     * type.
     */
    public static final String TYPE = "type";

    /**
     * types.
     */
    public static final String PARAM_TYPES = "types";

    /**
     * notification id of geolocation.subscribe.
     */
    private static final int GEOLOCATION_REQ_ID = 0x301;


    /**
     * activity request codes.
     */
    private static final int CHOOSE_LOCATION_REQUEST_CODE = 100;
    /**
     * Passed to LocationActivity.startWithCallback, which also receives the callback.
     * onActivityResult acts only on CHOOSE_LOCATION_REQUEST_CODE, so results for this code are not
     * handled there.
     */
    private static final int OPEN_LOCATION_REQUEST_CODE = 101;
    private static final int CHOOSE_LOCATION_REQUEST_CUR_PERMISSION_CODE = 1;

    /**
     * geolocation KEY_DATA.
     */
    public static final String KEY_RESULT_DATA = "data";

    /**
     * Key of the resident background feature for subscriptions. onActivityBack activates it if it
     * is registered, and unregisterBackgroundRun removes it under the "system.geolocation" module
     * name.
     */
    private static final String GEOLOCATION_SUBSCRIBE = "geolocation.subscribe";

    /**
     * Does the actual locating and is shared with every PermissionReceiver. Each JS entry point
     * calls setInstance on it before use, so it always works against the module's current
     * instance.
     */
    protected Locatable mILocatable;
    /**
     * Created lazily by checkDynamicPermission. Both request methods do nothing while this is
     * null, so the check must run before any request; every entry point here calls it first.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * Receivers waiting on a system permission request sent with code 23 (subscriptions). They are
     * keyed by callback hash and drained by onRequestPermissionsResult.
     */
    protected HashMap<Integer, PermissionReceiver> mCurWatchPerReceiver = new HashMap<>();

    /**
     * Receivers waiting on system permission code 22 (one-shot getLocation). The map is cleared
     * after every result for that code.
     */
    private HashMap<Integer, PermissionReceiver> mCurPerReceiver = new HashMap<>();

    /**
     * Receivers waiting on system permission code 37. When granted, they resume openLocation
     * through the provider.
     */
    private HashMap<Integer, PermissionReceiver> mCurPerLocReceiver = new HashMap<>();

    /**
     * Receivers waiting on system permission code 38. When granted, they resume chooseLocation
     * through the provider.
     */
    private HashMap<Integer, PermissionReceiver> mCurChooseLocReceiver = new HashMap<>();

    /**
     * getLocation callbacks waiting on the app-level permission, keyed by callback.hashCode(). The
     * same key finds their options in mLocationOptions. A second callback with an equal hash
     * replaces the first one.
     */
    private HashMap<Integer, JSCallback> mJSLocationCallback = new HashMap<>();
    private HashMap<Integer, JSONObject> mLocationOptions = new HashMap<>();

    /**
     * Subscribe callbacks waiting on the app-level permission. mWatchOptions holds their options
     * under the same hash key.
     */
    private HashMap<Integer, JSCallback> mJSWatchCallback = new HashMap<>();
    private HashMap<Integer, JSONObject> mWatchOptions = new HashMap<>();

    private boolean mIsGetLocation;

    // chooseLocation
    private JSCallback mChooseCallback;
    /**
     * Only one chooseLocation can be pending at a time; a new call overwrites both the callback
     * and these options.
     */
    private JSONObject mChooseObject;
    /**
     * Set when chooseLocation is deferred on the app-level permission. It is reset as soon as that
     * answer arrives.
     */
    private boolean isChooseLocationRequest = false;

    // openLocation
    private JSCallback openLocationCallback;
    /**
     * Options for the single pending openLocation. They are replayed if the app-level permission
     * is granted later.
     */
    private JSONObject openLocationObject;
    /**
     * Set when openLocation is deferred on the app-level permission. It is cleared on the first
     * answer, so the request is never replayed twice.
     */
    private boolean isOpenLocationRequest = false;

    /**
     * Shown when the system location switch is off. It is created once, reused, and destroyed when
     * the guide is no longer needed or the activity is destroyed.
     */
    private PermissionsGuideDialog mLocationUnableGuideDialog;
    /**
     * Shown after a refused runtime permission when no other system request is still outstanding.
     */
    private PermissionsGuideDialog mLocationNoPermissionGuideDialog;
    /**
     * Created on the first guide check and kept for later checks.
     */
    private LocationGuideHelper mLocationGuideHelper;
    /**
     * Number of outstanding system permission requests: requestPermission adds 1 and each result
     * subtracts 1. For example, with two requests out, the first denial leaves 1 and no dialog
     * appears; the second denial brings it to 0 and the guide may show.
     */
    private int mLocationPermissionRequestCount = 0;

    /**
     * The provider is built once per module. Entry points rebind it with setInstance before use
     * rather than relying on the instance seen at construction.
     */
    public WXGeolocationModule() {
        mILocatable = LocationProviderFactory.create(mWXSDKInstance);
    }

    @Override
    public void onActivityDestroy() {
        // Dialogs are destroyed and nulled so that later guide checks build new ones for the next
        // activity. The permission helper is released but the field keeps it.
        super.onActivityDestroy();
        if (mLocationUnableGuideDialog != null) {
            mLocationUnableGuideDialog.destroy();
            mLocationUnableGuideDialog = null;
        }

        if (mLocationNoPermissionGuideDialog != null) {
            mLocationNoPermissionGuideDialog.destroy();
            mLocationNoPermissionGuideDialog = null;
        }

        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
    }


    /**
     * Runs synchronously off the UI thread. Returns ["wgs84"] everywhere and ["wgs84", "gcj02"] in
     * the China service region.
     */
    @JSMethod(uiThread = false, promise = false)
    public List getSupportedCoordTypes() {
        List coordTypesList = new ArrayList();
        coordTypesList.add("wgs84");

        if (AgreementUtil.INSTANCE.isChinaRegion()) {
            coordTypesList.add("gcj02");
        }

        return coordTypesList;
    }

    /**
     * geolocation.getLocation(position).
     *
     * coorType / coordType gcj02 is only supported in the China service region,
     * in other regions only wgs84 is supported.
     */
    @JSMethod
    public void getLocation(String params, @Nullable JSCallback callback) {
        FastAppLog.debug(TAG, "[KPI]getLocation(),params = " + params + ",pid=" + Process.myPid());
        JSONObject paraJSON = null;
        try {
            // Null params mean no options, and the provider then gets null. Malformed JSON fails
            // with code 202 before any permission work.
            paraJSON = (params != null) ? JSONObject.parseObject(params) : null;
        } catch (JSONException e) {
            FastAppLog.warn(TAG, e);
            if (callback != null) {
                callback.invoke((Result.builder().fail("input parameter error",
                        202)));
            }
            return;
        }

        // Outside the China region, asking for gcj02 under either key fails with code 205. Without
        // options this gate is skipped.
        if (paraJSON != null && !AgreementUtil.INSTANCE.isChinaRegion()) {
            String coorType = paraJSON.getString(COORTYPE);
            String coordType = paraJSON.getString(COORDTYPE);
            if ("gcj02".equals(coorType) || "gcj02".equals(coordType)) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("This feature is not "
                            + "supported in current service country!",
                            205));
                }
                return;
            }
        }

        // Rebinds the provider before both the deferred path and the immediate path use it.
        mILocatable.setInstance(mWXSDKInstance);

        // The app-level check comes before the system switch and runtime permission checks, which
        // location() performs.
        boolean isPass = checkDynamicPermission();
        if (!isPass) {
            boolean isForeground = canRequestPermiss();
            // A background caller is rejected only when it gave a callback. Without one, the flow
            // continues to the permission request.
            if (isForeground == false && callback != null) {
                callback.invoke(Result.builder().fail("app is running background",
                        201));
                return;
            }

            if (callback != null) {
                // if two getLocation is called, use hashcode marks every callback object
                mJSLocationCallback.put(callback.hashCode(), callback);
                mLocationOptions.put(callback.hashCode(), paraJSON);
            }
            mIsGetLocation = true;

            // must request baidu location permission
            if (isBaiduLocation(paraJSON)) {
                // Both branches ask DynamicPermission for ACCESS_FINE_LOCATION with this module as
                // the callback.
                requestBaiduLocPermission();
            } else {
                requestDynamicPermission();
            }
            return;
        }

        // The app-level permission is already granted, so this goes straight to the switch and
        // runtime checks in one-shot mode.
        location(callback, paraJSON, true);
    }

    /**
     * geolocation.subscribe(position).
     *
     * coorType / coordType gcj02 is only supported in the China service region.
     */
    @JSMethod(promise = false)
    public void subscribe(String params, @Nullable JSCallback callback) {
        JSONObject paraJSON = null;
        try {
            // Same parsing rules as getLocation: null params give null options, and bad JSON fails
            // with code 202.
            paraJSON = (params != null) ? JSONObject.parseObject(params) : null;
        } catch (JSONException e) {
            FastAppLog.warn(TAG, e);
            if (callback != null) {
                callback.invoke((Result.builder().fail("input parameter error",
                        202)));
            }
            return;
        }

        // Same region gate as getLocation: outside China, gcj02 fails with code 205.
        if (paraJSON != null && !AgreementUtil.INSTANCE.isChinaRegion()) {
            String coorType = paraJSON.getString(COORTYPE);
            String coordType = paraJSON.getString(COORDTYPE);
            if ("gcj02".equals(coorType) || "gcj02".equals(coordType)) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("This feature is not supported in "
                            + "current service country!",
                            205));
                }
                return;
            }
        }


        mILocatable.setInstance(mWXSDKInstance);

        // When this fails, the subscribe callback is parked in mJSWatchCallback and replayed in
        // subscribe mode once the app-level answer arrives.
        boolean isPass = checkDynamicPermission();

        if (!isPass) {
            boolean isForeground = canRequestPermiss();
            if (isForeground == false && callback != null) {
                callback.invoke(Result.builder().fail("app is running background",
                        201));
                return;
            }

            // must request baidu location permission
            if (isBaiduLocation(paraJSON)) {
                requestBaiduLocPermission();
            } else {
                requestDynamicPermission();
            }

            if (callback != null) {

                // Options and callback share the same hash key, so the replay in
                // onRequestDynamicPermissionResult finds the options again.
                mWatchOptions.put(callback.hashCode(), paraJSON);
                mJSWatchCallback.put(callback.hashCode(), callback);
            }
            mIsGetLocation = false;
            return;
        }

        // Continues in subscribe mode, so a granted path calls mILocatable.subscribe instead of
        // getLocation.
        location(callback, paraJSON, false);
    }

    /**
     * Defaults to true, so instances that are not a FastSDKInstance are always treated as
     * foreground.
     */
    private boolean canRequestPermiss() {
        boolean isForeground = true;
        if (mWXSDKInstance instanceof FastSDKInstance) {
            Context context = mWXSDKInstance.getContext();
            // The current process name serves as the bundle name when checking whether that app is
            // in the foreground.
            String bundleName = ProcessUtils.getCurrentProcessName(context);

            // Applet instances check whether the main app is in the foreground instead of their
            // own process.
            if (mWXSDKInstance instanceof AppletInstance) {
                isForeground = ProcessUtils.isMainAppRunningForeground(context);
            } else {
                isForeground = ProcessUtils.isAppRunningForeground(context, bundleName);
            }
        }
        return isForeground;
    }

    /**
     * geolocation.getLocationType(Gettinglocationtypes).
     */
    @JSMethod
    public void getLocationType(@Nullable JSCallback callback) {
        // Reports which providers are switched on, not whether permission is held. For example,
        // GPS on and network off gives {"types":["gps"]}.
        Object obj = mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);

        LocationManager locationManager = obj instanceof LocationManager
                ? (LocationManager) obj
                : null;
        // Without a LocationManager this returns after logging, and the callback is never invoked.
        if (locationManager == null) {
            FastAppLog.error(TAG, "location manager is null.");
            return;
        }

        boolean isGPsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        List<String> locationTypes = new ArrayList<>();
        if (isGPsEnabled) {
            locationTypes.add(LocationManager.GPS_PROVIDER);
        }
        if (isNetworkEnabled) {
            locationTypes.add(LocationManager.NETWORK_PROVIDER);
        }

        JSONObject res = new JSONObject();
        try {
            // The JSONException catch covers only building and delivering the result; no failure
            // is sent to the callback.
            res.put(PARAM_TYPES, locationTypes);
            if (callback != null) {
                callback.invoke(Result.builder().success(res));
            }
        } catch (JSONException e) {
            FastAppLog.warn(TAG, "get location type json exception.");
        }
    }

    /**
     * whether to return the Baidu location.
     */
    private boolean isBaiduLocation(JSONObject paraJSON) {
        // Outside the China region this is always false. Otherwise it is true only when the
        // options ask for gcj02 under coorType or coordType; null options give false.
        if (!AgreementUtil.INSTANCE.isChinaRegion()) {
            return false;
        }

        boolean isBaidu = false;
        String coorType = null;
        String coordType = null;
        if (paraJSON != null) {
            coorType = paraJSON.getString(COORTYPE);
            coordType = paraJSON.getString(COORDTYPE);
        } else {
            return isBaidu;
        }
        if ("gcj02".equals(coorType) || "gcj02".equals(coordType)) {
            isBaidu = true;
        }
        return isBaidu;
    }

    /**
     * location handler.
     */
    private void location(JSCallback callback, JSONObject paraJSON, boolean isGetLocation) {
        // Three outcomes: switch off leads to code 1000 plus a guide; permission held leads to an
        // immediate provider call; permission missing parks a receiver and starts a system
        // request.
        if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
            boolean isPass = checkPermission();
            if (isPass) {
                if (isGetLocation) {
                    mILocatable.getLocation(paraJSON, callback);
                } else {
                    mILocatable.subscribe(paraJSON, callback);
                }
            } else {
                if (isGetLocation) {
                    // Objects.hashCode gives 0 for a null callback, so a callback-less request
                    // still gets a map slot.
                    mCurPerReceiver.put(Objects.hashCode(callback), new PermissionReceiver(mILocatable,
                            callback, paraJSON, this,false));
                    // Code 22 routes the answer back to mCurPerReceiver in
                    // onRequestPermissionsResult. Code 23 routes to the subscribe map.
                    requestPermission(paraJSON, callback, 22);
                } else {
                    mCurWatchPerReceiver.put(Objects.hashCode(callback), new PermissionReceiver(mILocatable,
                            callback, paraJSON, this,false));
                    requestPermission(paraJSON, callback,
                            23);
                }
            }
        } else {
            // The failure is sent only when a callback exists, but the location-off guide check
            // runs either way.
            if (callback != null) {
                callback.invoke(Result.builder().fail("location switch closed",
                        1000));
                FastAppLog.info(TAG, "getLocation, location switch closed");
            }
            checkLocationUnableNeedGuide();
        }
    }

    /**
     * check the dynamic location permission of the app.
     */
    protected boolean checkDynamicPermission() {
        // The page entrance is read only for FastSDKInstance; other instances pass null.
        String entrance = null;
        if (mWXSDKInstance instanceof FastSDKInstance) {
            entrance = ((FastSDKInstance) mWXSDKInstance).getPageConfig().getEntrance();
        }
        // Lazy creation here is what makes the request methods work, since they skip a null
        // helper.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mWXSDKInstance.getContext());
        }
        boolean isPass = mDynamicPermission.checkPermission(entrance,
                "ACCESS_FINE_LOCATION");
        return isPass;
    }

    /**
     * The answer comes back asynchronously in onRequestDynamicPermissionResult, where every parked
     * getLocation, subscribe, openLocation and chooseLocation request is resumed.
     */
    protected void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(mWXSDKInstance, this,
                    "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * request the dynamic location permission for gcj02 location.
     */
    private void requestBaiduLocPermission() {
        // Asks for the same ACCESS_FINE_LOCATION permission through the same helper and callback
        // as requestDynamicPermission.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(mWXSDKInstance, this,
                    "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * geolocation.unsubscribe(position).
     */
    @JSMethod(promise = false)
    public void unsubscribe() {
        // Dropping the parked subscribe callbacks keeps a later app-level answer from starting a
        // subscription that was cancelled.
        mJSWatchCallback.clear();
        mWatchOptions.clear();
        mILocatable.setInstance(mWXSDKInstance);
        mILocatable.unsubscribe();

        // Also cancels the subscription notification and the background registration.
        uninitializeResources();
    }

    /**
     * unsubscribe when weex destroy
     */
    @Override
    public void destroy() {
        // Stops the provider when the instance is destroyed, then cleans up like unsubscribe.
        mILocatable.destroy();
        uninitializeResources();
    }

    private void uninitializeResources() {
        // when unsubscribe,remove notification
        if (WXSDKEngine.getNotificationBarSetter() != null) {
            // GEOLOCATION_REQ_ID identifies the subscription notification to cancel. The call is
            // skipped when no notification bar setter is registered.
            WXSDKEngine.getNotificationBarSetter().cancelNotification(GEOLOCATION_REQ_ID,
                    mWXSDKInstance.getContext());
        }
        unregisterBackgroundRun();
    }


    /**
     * The count goes up only when a request is actually sent, so it stays in step with the
     * decrement made when a result arrives.
     */
    protected void requestPermission(JSONObject options, JSCallback callback, int requestCode) {
        Context context = mWXSDKInstance.getContext();
        if (null != context) {
            updatePermissionRequestCount(1);
            // Asks for both fine and coarse location. The anonymous callback forwards to
            // onRequestPermissionsResult, so every request code is routed in one place.
            SystemPermissionManager.requestPermissions(mWXSDKInstance,
                    new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, requestCode,
                    new SystemPermissionManager.PermissionCallback() {
                        @Override
                        public void onResult(int requestCode, String[] permissions,
                                int[] grantResults) {
                            onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    });
        }

    }

    /**
     * Returns true if either the GPS provider or the network provider is on. A null context or a
     * missing LocationManager gives false.
     */
    private boolean isopenGPS(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        LocationManager locationManager =
                IntentUtils.cast(context.getSystemService(
                                Context.LOCATION_SERVICE), LocationManager.class, true);
        if (locationManager == null) {
            FastAppLog.error(TAG, "getLocationManager failed");
            return result;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            result = true;
        }
        return result;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastAppLog.debug(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);

        // Decremented for every result, including codes this module does not route.
        updatePermissionRequestCount(-1);

        Collection<PermissionReceiver> values = null;
        // Each branch gives the same grantResults to every parked receiver for its code and then
        // clears the map, so each receiver fires at most once. The result is also forwarded to
        // SystemPermissionManager.
        if (requestCode == 23) {
            values = mCurWatchPerReceiver.values();
            if (values != null && !values.isEmpty()) {
                for (PermissionReceiver receiver : values) {
                    receiver.onPermissionResult(23,
                            grantResults);
                }
            }
            // Clear the data
            mCurWatchPerReceiver.clear();
            SystemPermissionManager.onRequestPermissionsResult(mWXSDKInstance, permissions,
                    grantResults);
        } else if (requestCode == 22) {

            values = mCurPerReceiver.values();
            if (values != null && !values.isEmpty()) {
                for (PermissionReceiver receiver : values) {
                    receiver.onPermissionResult(22, grantResults);
                }
            }
            // Clear the data
            mCurPerReceiver.clear();
            SystemPermissionManager.onRequestPermissionsResult(mWXSDKInstance, permissions,
                    grantResults);
        } else if (requestCode == 37) {
            values = mCurPerLocReceiver.values();
            if (values != null && !values.isEmpty()) {
                for (PermissionReceiver receiver : values) {
                    receiver.onPermissionResult(37,
                            grantResults);
                }
            }
            // Clear the data
            mCurPerLocReceiver.clear();
            SystemPermissionManager.onRequestPermissionsResult(mWXSDKInstance, permissions,
                    grantResults);
        } else if (requestCode == 38) {
            values = mCurChooseLocReceiver.values();
            if (values != null && !values.isEmpty()) {
                for (PermissionReceiver receiver : values) {
                    receiver.onPermissionResult(38,
                            grantResults);
                }
            }
            // Clear the data
            mCurChooseLocReceiver.clear();
            SystemPermissionManager.onRequestPermissionsResult(mWXSDKInstance, permissions,
                    grantResults);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * check locatiion permission.
     */
    protected boolean checkPermission() {
        // Both fine and coarse location must be granted; one alone counts as missing.
        Context context = mWXSDKInstance.getContext();
        return (PermissionConverter.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionConverter.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        // One app-level answer applies to every pending group, handled in this order: getLocation,
        // openLocation, chooseLocation, subscribe.
        FastAppLog.debug(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);

        // get location
        if (mJSLocationCallback.size() > 0) {
            Collection<JSCallback> callbacks = mJSLocationCallback.values();
            if (callbacks != null && !callbacks.isEmpty()) {
                for (JSCallback callback : callbacks) {
                    if (isAgree) {
                        // Options are found again under the same callback hash used when the
                        // callback was parked.
                        location(callback, mLocationOptions.get(callback.hashCode()), true);
                    } else {
                        callback.invoke(Result.builder()
                                .fail("user reject",
                                        201));
                    }
                }
            }
            mJSLocationCallback.clear();
        }

        // open location
        if (isOpenLocationRequest) {
            // The flag is reset before acting, so a later app-level answer does not replay this
            // openLocation.
            isOpenLocationRequest = false;
            if (isAgree) {
                if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
                    boolean isPass = checkPermission();
                    if (isPass) {
                        LocationActivity.startWithCallback(mWXSDKInstance,
                                openLocationObject.toString(), 1, OPEN_LOCATION_REQUEST_CODE,
                                openLocationCallback);
                    } else {
                        mCurPerLocReceiver.put(openLocationCallback.hashCode(),
                                new PermissionReceiver(mILocatable, openLocationCallback,
                                        openLocationObject, this,false));
                        // Null is passed here because the parked receiver already carries the
                        // callback and options. Code 37 brings the answer back to
                        // mCurPerLocReceiver.
                        requestPermission(null, null,
                                37);
                    }
                } else {
                    FastAppLog.info(TAG, "location switch closed");
                    checkLocationUnableNeedGuide();
                }
            }
        }

        // choose location
        if (isChooseLocationRequest) {
            isChooseLocationRequest = false;
            if (isAgree) {
                if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
                    boolean isPass = checkPermission();
                    if (isPass) {
                        // Started without a callback, so the picked place comes back through
                        // onActivityResult with CHOOSE_LOCATION_REQUEST_CODE and goes to
                        // mChooseCallback.
                        LocationActivity.startLocation(mWXSDKInstance,
                                mChooseObject.toString(), 2, CHOOSE_LOCATION_REQUEST_CODE);
                    } else {
                        mCurChooseLocReceiver.put(mChooseCallback.hashCode(),
                                new PermissionReceiver(mILocatable, mChooseCallback,
                                        mChooseObject, this,false));

                        // Code 38 routes the system answer to mCurChooseLocReceiver, whose
                        // receiver calls the provider's chooseLocation.
                        requestPermission(null, null,
                                38);
                    }
                } else {
                    FastAppLog.info(TAG, "location switch closed");
                    checkLocationUnableNeedGuide();
                }
            }
        }

        //watch location
        if (mJSWatchCallback.size() > 0) {
            Collection<JSCallback> watchCallbacks = mJSWatchCallback.values();
            if (watchCallbacks != null && !watchCallbacks.isEmpty()) {
                for (JSCallback watchCallback : watchCallbacks) {
                    if (isAgree) {
                        // Each granted subscriber goes through location() in subscribe mode, so
                        // the switch and runtime permission are still checked.
                        location(watchCallback,
                                mWatchOptions.get(watchCallback.hashCode()), false);
                    } else {
                        watchCallback.invoke(Result.builder()
                                        .fail("user reject",
                                                201));
                    }
                }
            }
            mJSWatchCallback.clear();
        }
    }

    protected void checkLocationUnableNeedGuide() {
        // Dialogs need an Activity, so nothing happens for other contexts.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }
            boolean shouldShowLocationGuide =
                    mLocationGuideHelper.shouldShowLocationGuide(mWXSDKInstance.getContext());
            if (shouldShowLocationGuide) {
                if (mLocationUnableGuideDialog == null) {
                    mLocationUnableGuideDialog = mLocationGuideHelper.createLocationUnableDialog(
                            IntentUtils.cast(mWXSDKInstance.getContext(),
                                    Activity.class, true));
                }
                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.show();
                }
            } else {
                // When the helper says no guide is needed, any existing dialog is destroyed so a
                // stale one is not shown later.
                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.destroy();
                    mLocationUnableGuideDialog = null;
                }
            }
        }
    }

    private void updatePermissionRequestCount(int delta) {
        mLocationPermissionRequestCount = mLocationPermissionRequestCount + delta;
    }

    private void checkNoPermissionNeedGuide() {
        FastAppLog.info(TAG, "checkNoPermissionNeedGuide------->"
                + String.valueOf(mLocationPermissionRequestCount));
        // Waits until every outstanding system request has been answered before deciding on the
        // no-permission guide.
        if (mLocationPermissionRequestCount > 0) {
            return;
        }
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }
            // The same fine and coarse pair that requestPermission asks for.
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            boolean shouldShowLocationPermissionGuide =
                    mLocationGuideHelper.shouldShowLocationPermissionGuide(
                            mWXSDKInstance.getContext(), Arrays.asList(permissions));
            if (shouldShowLocationPermissionGuide) {
                if (mLocationNoPermissionGuideDialog == null) {
                    mLocationNoPermissionGuideDialog = mLocationGuideHelper
                            .createLocationNoPermissionDialog(
                                    IntentUtils.cast(
                                            mWXSDKInstance.getContext(),
                                            Activity.class, true));
                }
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.show();
                }
            } else {
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.destroy();
                    mLocationNoPermissionGuideDialog = null;
                }
            }
        }
    }

    /**
     * On API 22 and below, location is assumed enabled. From API 23 onward, at least one of the
     * GPS or network providers must be on.
     */
    protected boolean isSysLocationEnabled(Context context) {
        //<=22 going to enable by default, current need to get the result
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || isopenGPS(context);
    }


    @Override
    public boolean onActivityBack() {
        ResidentFeatureManager instance = ResidentFeatureManager.getInstance();

        // Activates the background subscription feature if it was registered. The back handling
        // result still comes from the superclass.
        boolean isBack = instance.activateIfRegistered(GEOLOCATION_SUBSCRIBE);
        if (isBack) {
            FastAppLog.debug(TAG, "onActivityBack need run in background");
        }
        return super.onActivityBack();
    }

    @JSMethod(uiThread = false)
    public void openLocation(Object params, JSCallback openLocationCallback) {
        // The map view is offered only in the China region; elsewhere it fails with code 205
        // before parsing.
        if (!AgreementUtil.INSTANCE.isChinaRegion()) {
            if (openLocationCallback != null) {
                openLocationCallback.invoke(Result.builder().fail("This feature is not "
                                + "supported in current service country!",
                        205));
            }
            return;
        }
        mILocatable.setInstance(mWXSDKInstance);

        JSONObject paraJSON;
        try {
            // Null params throw here and are caught below, which reports code 202.
            paraJSON = JSONObject.parseObject(params.toString());
            String latitude = paraJSON.getString("latitude");
            String longitude = paraJSON.getString("longitude");
            // Both coordinates are required; a missing or empty one fails with code 202.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                callJsFail(openLocationCallback);
                return;
            }

            double maxLatitude = 90;
            double minLatitude = -90;
            double latitudeDouble = paraJSON.getDoubleValue("latitude");
            // Bounds are inclusive. For example, latitude 90 passes, but 90.5 fails with code 202.
            if (latitudeDouble < minLatitude || latitudeDouble > maxLatitude) {
                FastAppLog.error("openLocation center value not in "
                        + "the range latitude[-90~90]");
                callJsFail(openLocationCallback);
                return;
            }
            double maxLongitude = 180;
            double minLongitude = -180;
            double longitudeDouble = paraJSON.getDoubleValue("longitude");
            // Longitude has the same inclusive bounds: -180 passes and -180.1 fails.
            if (longitudeDouble < minLongitude || longitudeDouble > maxLongitude) {
                FastAppLog.error("openLocation center value not "
                        + "in the range longitude[-180~180]");
                callJsFail(openLocationCallback);
                return;
            }
        } catch (Exception e) {
            FastAppLog.warn(TAG, "JSONException");
            if (openLocationCallback != null) {
                openLocationCallback.invoke(Result.builder().fail("input parameter error",
                        202));
            }
            return;
        }

        // Stored so that onRequestDynamicPermissionResult can replay this call if the app-level
        // permission is granted later.
        openLocationObject = paraJSON;
        this.openLocationCallback = openLocationCallback;

        boolean isPass = checkDynamicPermission();
        if (!isPass) {
            isOpenLocationRequest = true;
            requestDynamicPermission();
            return;
        }

        if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
            boolean isSystemPermission = checkPermission();
            if (isSystemPermission) {
                // Passes the caller's params string as given, not the re-serialised JSON.
                LocationActivity.startWithCallback(mWXSDKInstance, params.toString(),
                        1, OPEN_LOCATION_REQUEST_CODE, openLocationCallback);
            } else {
                // Keyed by the callback's hash, which onRequestPermissionsResult drains for code
                // 37.
                mCurPerLocReceiver.put(openLocationCallback.hashCode(),
                        new PermissionReceiver(mILocatable, openLocationCallback,
                                paraJSON, this,false));
                requestPermission(null, null,
                        37);
            }
        } else {
            FastAppLog.info(TAG, "location switch closed");
            checkLocationUnableNeedGuide();
        }
    }

    /**
     * Shared by both openLocation and chooseLocation for coordinate errors. It sends code 202 only
     * when a callback exists.
     */
    private void callJsFail(JSCallback openLocationCallback) {
        if (openLocationCallback != null) {
            openLocationCallback.invoke(Result.builder().fail("input parameter error",
                    202));
        }
    }

    @JSMethod(uiThread = false)
    public void chooseLocation(Object params, JSCallback mChooseCallback) {
        if (!AgreementUtil.INSTANCE.isChinaRegion()) {
            if (mChooseCallback != null) {
                mChooseCallback.invoke(Result.builder().fail("This feature is not "
                                + "supported in current service country!",
                        205));
            }
            return;
        }
        mILocatable.setInstance(mWXSDKInstance);

        // Stored before validation, and onActivityResult later delivers the picked place to this
        // callback.
        this.mChooseCallback = mChooseCallback;
        // Without params, an empty options object is used and no coordinates are checked.
        JSONObject mParams = new JSONObject();
        if (params != null) {
            try {
                mParams = JSONObject.parseObject(params.toString());

                String latitude = mParams.getString("latitude");
                String longitude = mParams.getString("longitude");
                // Coordinates are optional here and are validated only when both are present. If
                // only one is given, the request continues unchecked.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    double maxLatitude = 90;
                    double minLatitude = -90;
                    double latitudeDouble = mParams.getDoubleValue("latitude");
                    if (latitudeDouble < minLatitude || latitudeDouble > maxLatitude) {
                        FastAppLog.error("openLocation center value not in the "
                                + "range latitude[-90~90]");
                        callJsFail(mChooseCallback);
                        return;
                    }
                    double maxLongitude = 180;
                    double minLongitude = -180;
                    double longitudeDouble = mParams.getDoubleValue("longitude");
                    if (longitudeDouble < minLongitude || longitudeDouble > maxLongitude) {
                        FastAppLog.error("openLocation center value not in the "
                                + "range longitude[-180~180]");
                        callJsFail(mChooseCallback);
                        return;
                    }
                }
            } catch (Exception e) {
                FastAppLog.warn(TAG, "Exception at chooseLocation");
                if (mChooseCallback != null) {
                    mChooseCallback.invoke(Result.builder().fail("input parameter error",
                            202));
                }
                return;
            }
        }
        // Kept for the replay in onRequestDynamicPermissionResult and used as the argument string
        // for LocationActivity.
        mChooseObject = mParams;
        boolean isPass = checkDynamicPermission();
        if (!isPass) {
            isChooseLocationRequest = true;
            requestDynamicPermission();
            return;
        }

        if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
            boolean isSystemPermission = checkPermission();
            if (isSystemPermission) {
                // The activity result comes back through onActivityResult with
                // CHOOSE_LOCATION_REQUEST_CODE.
                LocationActivity.startLocation(mWXSDKInstance, mChooseObject.toString(),
                        2, CHOOSE_LOCATION_REQUEST_CODE);
            } else {
                mCurChooseLocReceiver.put(mChooseCallback.hashCode(),
                        new PermissionReceiver(mILocatable, mChooseCallback,
                                mParams, this,false));
                requestPermission(null, null,
                        38);
            }
        } else {
            FastAppLog.info(TAG, "location switch closed");
            checkLocationUnableNeedGuide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled or failed activity sends nothing to the
        // callback.
        if (resultCode != -1) {
            FastAppLog.error("LocationModule", "Result code is not OK.");
            return;
        }

        if (data == null) {
            FastAppLog.error("LocationModule", "Data is null.");
            return;
        }


        try {
            // Only chooseLocation results are delivered here, and only while a choose callback is
            // set.
            if (requestCode == CHOOSE_LOCATION_REQUEST_CODE && mChooseCallback != null) {
                LocationBean bean;
                bean = (LocationBean) (data.getParcelableExtra(KEY_RESULT_DATA));
                if (bean != null) {
                    // The picked place is always reported as gcj02, whatever options were passed.
                    bean.setCoordType("gcj02");
                    mChooseCallback.invoke(Result.builder().success(bean));
                }
            }
        } catch (Exception e) {
            // A wrong extra type causes a cast failure, which is only logged; the callback is not
            // invoked.
            FastAppLog.error(TAG, "get value from intent exception");
        }
    }


    private void unregisterBackgroundRun() {
        // Background registration exists only for FastSDKInstance, so other instances skip this.
        if (mWXSDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager instance = ResidentFeatureManager.getInstance();
            instance.unregisterFeature((FastSDKInstance) mWXSDKInstance,
                    "system.geolocation", GEOLOCATION_SUBSCRIBE);
        }
    }


    /**
     * Holds everything needed to resume one request after a system permission answer. The module
     * is held only through a WeakReference, so a parked receiver does not keep it reachable.
     */
    public static class PermissionReceiver {
        Locatable locatable;
        JSCallback callback;
        JSONObject options;
        WeakReference<WXGeolocationModule> moduleRef;
        /**
         * When set, a granted subscribe answer only reports success instead of subscribing. Every
         * receiver created in this module passes false.
         */
        boolean singleShot;


        public PermissionReceiver(Locatable loc, JSCallback cb,
                                  JSONObject options, WXGeolocationModule module,boolean singleShot) {
            this.locatable = loc;
            this.callback = cb;
            this.options = options;
            this.moduleRef = new WeakReference<>(module);
            this.singleShot=singleShot;
        }

        /**
         * Only grantResults[0] is checked, which is fine location because requestPermission lists
         * it first. For example, [GRANTED, DENIED] counts as granted, while an empty array counts
         * as denied.
         */
        private void onPermissionResult(int requestCode, int[] grantResults) {
            if (requestCode == 22) {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the one-shot read with the options and callback captured when the
                    // request was parked.
                    locatable.getLocation(options, callback);
                } else {
                    onPermissionDenied();
                }
            } else if (requestCode == 23) {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    if (singleShot) {
                        callback.invoke(Result.builder().success());
                    } else {
                        locatable.subscribe(options, callback);
                    }
                } else {
                    onPermissionDenied();
                }
            } else if (requestCode == 37) {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // Code 37 resumes openLocation through the provider rather than through
                    // LocationActivity.
                    locatable.openLocation(options, callback);
                } else {
                    onPermissionDenied();
                }
            } else if (requestCode == 38) {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    locatable.chooseLocation(options, callback);
                } else {
                    onPermissionDenied();
                }
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }

        /**
         * Reports "user reject" with code 201 to the caller. It then lets the module decide on the
         * no-permission guide, which it skips while other system requests are still outstanding.
         */
        private void onPermissionDenied() {
            if (callback != null) {
                callback.invoke(Result.builder().fail("user reject",
                        201));
            }
            if (moduleRef != null) {
                WXGeolocationModule module = moduleRef.get();
                // If the module has already been collected, only the caller is notified.
                if (module != null) {
                    module.checkNoPermissionNeedGuide();
                }
            }
        }
    }
}
