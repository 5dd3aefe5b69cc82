/*
 * Backs the JavaScript "system.geolocation" module: one-shot position reads (getLocation),
 * continuous updates (subscribe/unsubscribe), geocoding queries, provider and coordinate-type
 * queries, and opening or picking a place on a map. Each locating request passes through up to
 * three gates in order: the host-level dynamic permission (checkDynamicPermission, answered in
 * onRequestDynamicPermissionResult), the system location switch (isSysLocationEnabled), and the
 * Android runtime permissions for fine and coarse location (checkPermission). A request blocked at
 * the first gate is parked in a callback map or flag field. A request blocked at the third is
 * parked as a PermissionReceiver under one of the request codes 22, 23, 37 or 38, and
 * onRequestPermissionsResult routes the result back to it. Actual positioning, map opening and
 * choosing are delegated to the GeolocationHandler created in the constructor, or to handlers
 * obtained from GeolocationHandlers.
 */
package com.huawei.fastapp.api.module.geolocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.GeolocationHandler;
import com.huawei.fastapp.GeolocationHandlerFactory;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.ResidentFeatureManager2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * the quick app module that processes platform location logic.
 */
@Module(name = "system.geolocation", registerType = BatchMode.BATCH)
public class QAGeolocationModule extends QAModule implements Destroyable, DynamicPermissionListener {
    /**
     * Key under which getLocationType returns its list of enabled provider names.
     */
    public static final String PARAM_TYPES = "types";
    /**
     * Delegate that performs positioning; it is also handed to every PermissionReceiver so that a
     * deferred request can resume after permission is granted.
     */
    protected GeolocationHandler mILocatable;
    /**
     * Pending subscribe requests that wait for the runtime permission result under request code
     * 23, keyed by callback hash code (0 for a null callback); a second request with an equal hash
     * replaces the first.
     */
    protected HashMap<Integer, PermissionReceiver> mCurWatchPerReceiver = new HashMap<Integer, PermissionReceiver>();
    private static final int CHOOSE_LOCATION_REQUEST_CODE = 100;
    private static final int OPEN_LOCATION_REQUEST_CODE = 101;
    private static final int CHOOSE_LOCATION_REQUEST_CUR_PERMISSION_CODE = 1;
    private static final String TAG = "QAGeolocationModule";
    /**
     * Pending one-shot requests (code 22), map-open requests (code 37) and map-choose requests
     * (code 38), keyed the same way as mCurWatchPerReceiver.
     */
    private HashMap<Integer, PermissionReceiver> mCurPerReceiver = new HashMap<Integer, PermissionReceiver>();
    private HashMap<Integer, PermissionReceiver> mCurPerLocReceiver = new HashMap<Integer, PermissionReceiver>();
    private HashMap<Integer, PermissionReceiver> mCurChooseLocReceiver = new HashMap<Integer, PermissionReceiver>();
    /**
     * Callbacks and options of getLocation calls waiting for the host dynamic permission; both
     * maps share the callback hash code as key and are read together in
     * onRequestDynamicPermissionResult.
     */
    private HashMap<Integer, JSCallback> mJSLocationCallback = new HashMap<Integer, JSCallback>();
    private HashMap<Integer, JSONObject> mLocationOptions = new HashMap<Integer, JSONObject>();
    /**
     * Same pairing as above, for subscribe calls waiting for the host dynamic permission;
     * unsubscribe empties both.
     */
    private HashMap<Integer, JSCallback> mJSWatchCallback = new HashMap<Integer, JSCallback>();
    private HashMap<Integer, JSONObject> mWatchOptions = new HashMap<Integer, JSONObject>();
    /**
     * Single slot for the chooseLocation callback; the chosen place arrives later through
     * onActivityResult, and a newer chooseLocation call overwrites an older, unanswered one.
     */
    private JSCallback mChooseCallback;
    private JSONObject mChooseObject;
    private DynamicPermission mDynamicPermission;
    private LocationGuideHelper mLocationGuideHelper;
    private PermissionGuideDialog mLocationUnableGuideDialog;
    private PermissionGuideDialog mLocationNoPermissionGuideDialog;
    /**
     * Set when openLocation or chooseLocation stops to ask for the dynamic permission, and cleared
     * as soon as onRequestDynamicPermissionResult consumes it.
     */
    private boolean isChooseLocationRequest = false;
    private boolean isOpenLocationRequest = false;
    private JSCallback openLocationCallback;
    private JSONObject openLocationObject;
    /**
     * Number of runtime permission requests still awaiting a result: requestPermission adds 1 and
     * onRequestPermissionsResult subtracts 1; the no-permission guide is shown only while it is 0.
     */
    private int mLocationPermissionRequestCount = 0;
    /**
     * Main-thread handler, created lazily by checkLocationUnableNeedGuide when it is called off
     * the main thread.
     */
    private Handler mHandler;
    private static final String GEOLOCATION_SUBSCRIBE = "geolocation.subscribe";
    public static final int DEFAULT_TIMEOUT = 30000;
    /**
     * Two option keys are accepted for the coordinate system; a request counts as gcj02 when
     * either key holds "gcj02".
     */
    public static final String COORTYPE = "coorType";
    public static final String COORDTYPE = "coordType";
    public static final String TYPE = "type";
    public static final String TIMEOUT = "timeout";
    public static final String KEY_RESULT_DATA = "data";
    /** geoCode coordinate type */
    private static final int KEY_GEO_CODE = 1;
    /** reverseGeoCode coordinate type */
    private static final int KEY_REVERSE_GEO_CODE = 2;

    static {
        // Runs once when the class loads; the map-based paths call loadMapLibraries again right
        // before each handleRequest.
        LocationUtils.loadMapLibraries(TAG);
    }

    /**
     * The handler is built from whatever mQASDKInstance holds during construction, so the entry
     * points pass the instance again with setQASDKInstance before they use mILocatable.
     */
    public QAGeolocationModule() {
        mILocatable = GeolocationHandlerFactory.createHandler(mQASDKInstance);
    }

    /** original request code that is answered after the precise location re-request (56) */
    private static int requiredPreciseLocationRequestCode;

    /**
     * check to decide whether a runtime permission may be requested in the current process state.
     *
     * @return if can request run permission
     */
    private boolean canRequestPermiss() {
        // Only a FastSDKInstance is checked for foreground state; for example, a subscribe issued
        // while that process is in the background makes subscribe and getLocation fail with code
        // 201 instead of prompting.
        if (mQASDKInstance instanceof FastSDKInstance) {
            Context context = mQASDKInstance.getContext();
            return ProcessUtils.isProcessForeground(context, ProcessUtils.getCurrentProcessName(context));
        }
        // Any other instance type is always allowed to prompt.
        return true;
    }

    /**
     * Shows a guide dialog after a runtime permission denial, or releases a guide that is no
     * longer needed; it is reached from PermissionReceiver.onPermissionDenied.
     */
    private void checkNoPermissionNeedGuide() {
        // A positive count means another runtime request is still pending (for example the
        // precise-location re-request), so no guide is shown over it.
        if (mLocationPermissionRequestCount > 0) {
            return;
        }

        if (mQASDKInstance != null && mQASDKInstance.getContext() instanceof Activity) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }

            // The dialog is created once and reused; when the helper says no guide is needed, a
            // dialog left from an earlier denial is released so it is not shown again.
            if (mLocationGuideHelper.shouldShowPermissionGuide(mQASDKInstance.getContext(),
                    Arrays.asList("android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"))) {
                if (mLocationNoPermissionGuideDialog == null) {
                    mLocationNoPermissionGuideDialog = mLocationGuideHelper.createPermissionGuide(SystemUtils3
                            .castTo(mQASDKInstance.getContext(), Activity.class, true));
                }

                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.show();
                }
            } else if (mLocationNoPermissionGuideDialog != null) {
                mLocationNoPermissionGuideDialog.release();
                mLocationNoPermissionGuideDialog = null;
            }
        }
    }

    /**
     * 处理请求结果
     *
     * @param locatables 所有的定位处理类
     * @param requestCode 请求码
     * @param permissions 所有请求权限
     * @param grantResults 所有请求权限回调结果值
     * @return 是否重新请求了精确定位权限
     */
    private boolean handleRequestResponse(Collection<PermissionReceiver> locatables, int requestCode,
            String[] permissions, int[] grantResults) {
        // Returns true only when a re-request for precise location was started; the caller must
        // then keep its receiver map, because the code-56 answer will be routed back to the same
        // map.
        if (null != locatables && !locatables.isEmpty()) {
            for (PermissionReceiver list : locatables) {
                // The re-request is decided on the first receiver: the original code is saved in
                // the static field and code 56 is requested, so no receiver gets a result yet.
                if (requestCode != 56
                        && PermissionUtils2.shouldRequestAgain(permissions, grantResults)) {
                    PermissionUtils2.clearPendingRequest();
                    requiredPreciseLocationRequestCode = requestCode;
                    requestPermission(null, null, 56);
                    return true;
                }
                // For a code-56 answer, the receivers are handed the saved original code, so
                // PermissionReceiver.handlePermissionResult picks the right action. Example: a
                // single-shot request 22 leads to a re-request 56, whose answer reaches the
                // receivers as 22.
                if (requestCode == 56) {
                    PermissionReceiver.dispatchResult(list, requiredPreciseLocationRequestCode, grantResults);
                } else {
                    PermissionReceiver.dispatchResult(list, requestCode, grantResults);
                }
            }
        }
        // Resetting the saved code after the re-request is answered stops later callbacks from
        // matching the old code in onRequestPermissionsResult.
        if (requestCode == 56) {
            requiredPreciseLocationRequestCode = 0;
        }
        return false;
    }

    /**
     * Returns whether the host-level permission for ACCESS_FINE_LOCATION is held; a false result
     * makes callers ask through requestDynamicPermission and finish in
     * onRequestDynamicPermissionResult.
     */
    public boolean checkDynamicPermission() {
        // A system-type host running in RESTRICTION mode skips the check and returns before
        // mDynamicPermission is created.
        if (HostUtil.isSystemType()
                && ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            return true;
        }
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }

        // Created here on first use, so requestDynamicPermission and the other request helpers,
        // which do nothing while it is null, find it set after a false result from this method.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }

        // packageName stays null unless the instance is a FastSDKInstance.
        return mDynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION");
    }

    /**
     * Shows or dismisses the guide dialog for a disabled location switch, on the main thread.
     */
    public void checkLocationUnableNeedGuide() {
        if (mQASDKInstance != null && mQASDKInstance.getContext() instanceof Activity) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }
            // The dialog work has to run on the main thread, so a call from any other thread is
            // posted to a lazily created main-looper handler.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                if (null == mHandler) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showOrDestroyDialog();
                    }
                });
            }else {
                showOrDestroyDialog();
            }
        }
    }

    /**
     * Both fine and coarse location must already be granted; if either is missing, the caller asks
     * for both through requestPermission.
     */
    public boolean checkPermission() {
        Context context = mQASDKInstance.getContext();
        return PermissionUtils3.isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils3.isPermissionGranted(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 判断是否请求gcj02坐标系，仅国内支持
     *
     * @param options 定位参数
     * @return 是否请求gcj02坐标系
     */
    private boolean isBaiduLocation(JSONObject options) {
        // gcj02 is only offered in China, so outside it this always returns false and the plain
        // dynamic permission request is used.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF("This feature is not supported in current service country!");
            return false;
        }

        String coordType;
        if (options != null) {
            coordType = options.getString(COORTYPE);
            String coordinateType = options.getString(COORDTYPE);

            // Example: {"coordType":"gcj02"} returns true in China, while {"coorType":"wgs84"} or
            // null options return false.
            if (("gcj02".equals(coordType))
                    || ("gcj02".equals(coordinateType))) {
                return true;
            }
        }
        return false;
    }

    /**
     * determine whether the GPS or network location is turned on.
     *
     * @param context Context
     * @return result
     */
    public static boolean isopenGPS(Context context) {
        // Besides returning the result, this records the switch state in LocatingStateTracker each
        // time it runs.
        if (context == null) {
            return false;
        }
        LocationManager locationManager = SystemUtils3.castTo(context.getSystemService(Context.LOCATION_SERVICE),
                LocationManager.class, true);
        if (locationManager == null) {
            FastLogUtils.eF(TAG, "getLocationManager failed");
            return false;
        }
        // The switch counts as on if either the GPS provider or the network provider is enabled.
        boolean isFusedLocEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkLocEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isFusedLocEnabled || isNetWorkLocEnable) {
            LocatingStateTracker.INSTANCE.setEnabled(true);
        } else {
            LocatingStateTracker.INSTANCE.setEnabled(false);
        }
        return isFusedLocEnabled || isNetWorkLocEnable;
    }

    /**
     * Reports the fixed parameter error, code 202, used by the coordinate checks in
     * proOpenLocation and chooseLocation; a null callback is ignored.
     */
    public void callJsFail(JSCallback openLocationCallback) {
        if (openLocationCallback != null) {
            openLocationCallback.invoke(Result.builder().fail("input parameter error", 202));
        }
    }

    /**
     * Shared core of one-shot and watch requests after the dynamic permission is settled: switch
     * check, then runtime permission check, then the delegate call; singleShot picks
     * getCurrentPosition or watchPosition and the matching request code 22 or 23.
     */
    private void location(JSCallback callback, JSONObject options, boolean singleShot) {
        // When the switch is off, the callback fails with code 1000 and the switch guide is
        // offered; in that case no permission request is made.
        if (isSysLocationEnabled(mQASDKInstance.getContext())) {
            if (checkPermission()) {
                if (singleShot) {
                    mILocatable.getCurrentPosition(options, callback);
                } else {
                    mILocatable.watchPosition(options, callback);
                }
            } else {
                if (singleShot) {
                    // The receiver is stored before the request so it is waiting in the map when
                    // onRequestPermissionsResult dispatches the result.
                    mCurPerReceiver.put(callback == null ? 0 : callback.hashCode(),
                            new PermissionReceiver(mILocatable, callback, options, this, false));
                    requestPermission(options, callback, 22);
                } else {
                    mCurWatchPerReceiver.put(callback == null ? 0 : callback.hashCode(),
                            new PermissionReceiver(mILocatable, callback, options, this, false));
                    requestPermission(options, callback, 23);
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("location switch closed", 1000));
                FastLogUtils.eF(TAG, "getLocation, location switch closed");
            }
            checkLocationUnableNeedGuide();
        }
    }

    /**
     * Stops the delegate first, then cancels the notification and the resident subscribe feature.
     */
    @Override
    public void destroy() {
        mILocatable.destroy();
        uninitializeResources();
    }

    /**
     * 地理编码查询
     *
     * @param object 查询参数
     * @param callback 回调
     */
    @JSMethod(uiThread = false, target = "system.geolocation", targetType = TargetType.MODULE)
    public void geocodeQuery(Object object, JSCallback callback) {
        // Without a callback the query has nowhere to report, so nothing is started.
        if (callback == null) {
            return;
        }
        GeolocationHandlers.GeolocationHandler geolocationHandler = GeolocationHandlers.getHandler();
        if (geolocationHandler == null) {
            FastLogUtils.eF(TAG, "Not support geocodeQuery");
            callback.invoke(Result.builder().fail("Not support geocodeQuery"));
            return;
        }
        // KEY_GEO_CODE (1) selects forward geocoding; reverseGeocodeQuery passes
        // KEY_REVERSE_GEO_CODE (2) to the same handler method.
        geolocationHandler.requestLocation(mQASDKInstance.getContext(), object, callback, KEY_GEO_CODE);
    }

    /**
     * JavaScript entry for a one-shot position; it first lets JumpBackgroundManager decide whether
     * the call may run in the current state.
     */
    @JSMethod(target = "system.geolocation", targetType = TargetType.MODULE)
    public void getLocation(String  object, @Nullable JSCallback callback) {
        JumpBackgroundManager.judgeExecuteWithWhiteList(mQASDKInstance, 1,
            "getLocation", true, granted -> {
            // Both null and false count as a refusal here and are reported as USER_REJECT with
            // code 201.
            if (granted == null || !granted) {
                FastLogUtils.iF(TAG, "getLocation restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
                return;
            }
            // Continues with no permission explanation text.
            getLocation(object, null, callback);
        });
    }

    /**
     * Reports which of the GPS and network providers are enabled, for example {"types":["gps"]}
     * when only GPS is on; if no LocationManager is available the callback is never invoked.
     */
    @JSMethod(target = "system.geolocation", targetType = TargetType.MODULE)
    public void getLocationType(@Nullable JSCallback callback) {
        Object object = mQASDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        LocationManager locationManager = object instanceof LocationManager ? (LocationManager) object : null;
        if (locationManager == null) {
            FastLogUtils.eF(TAG, "location manager is null.");
            return;
        }
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        List<String> locationTypes = new ArrayList<>();
        if (isGpsEnabled) {
            locationTypes.add(LocationManager.GPS_PROVIDER);
        }
        if (isNetworkEnabled) {
            locationTypes.add(LocationManager.NETWORK_PROVIDER);
        }
        // The list may be empty when both providers are off; that is still reported as success.
        JSONObject result = new JSONObject();
        try {
            result.put(PARAM_TYPES, locationTypes);
            if (callback != null) {
                callback.invoke(Result.builder().success(result));
            }
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "get location type json exception.");
        }
    }

    /**
     * Returns synchronously (promise is false): always "wgs84", plus "gcj02" when the service
     * country is China.
     */
    @JSMethod(uiThread = false, target = "system.geolocation", promise = false, targetType = TargetType.MODULE)
    public List getSupportedCoordTypes() {
        List<String> coordinateTypes = new ArrayList<>();
        // 默认支持WGS_84坐标
        coordinateTypes.add("wgs84");

        // 国内增加GCJ_02坐标支持
        if (AgreementUtil.INSTANCE.isChinaCountry()) {
            coordinateTypes.add("gcj02");
        }
        return coordinateTypes;
    }

    /**
     * Feeds location, proOpenLocation, chooseLocation and onRequestDynamicPermissionResult; on
     * newer releases it also updates LocatingStateTracker through isopenGPS.
     */
    public boolean isSysLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 5.1及以下版本没有通过gps是否开启判定系统地位开关开启是否开启；
            return true;
        }
        return isopenGPS(context);
    }

    /**
     * Re-activates the resident subscribe feature registered under GEOLOCATION_SUBSCRIBE when the
     * activity comes back.
     */
    @Override
    public boolean onActivityBack() {
        ResidentFeatureManager2.getInstance().activateIfRegistered(GEOLOCATION_SUBSCRIBE);
        return super.onActivityBack();
    }

    /**
     * Releases both guide dialogs, the dynamic permission helper, the geocoding handler and
     * PermissionUtils2 state tied to the closing activity.
     */
    @Override
    public void onActivityDestroy() {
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
        GeolocationHandlers.GeolocationHandler geolocationHandler = GeolocationHandlers.getHandler();
        if (geolocationHandler != null) {
            geolocationHandler.onDestroy();
        }
        PermissionUtils2.release();
    }

    /**
     * Only a successful result with data is read; a cancelled pick or an empty intent returns
     * without calling back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (intent == null) {
            return;
        }
        try {
            // Only the chooseLocation request code is handled; map opening (101) is not answered
            // here.
            switch (requestCode) {
                case CHOOSE_LOCATION_REQUEST_CODE:
                    if (mChooseCallback != null) {
                        LocationBean chooseLocation = intent.getParcelableExtra(KEY_RESULT_DATA);
                        if (chooseLocation != null) {
                            // The picked place is always labelled gcj02 before it is returned to
                            // the script.
                            chooseLocation.setCoordType("gcj02");
                            chooseLocation.setErrMsg("chooseLocation:ok");
                            mChooseCallback.invoke(Result.builder().success(chooseLocation));
                        } else {
                            mChooseCallback
                                .invoke(Result.builder().fail("choose location is invalid", 1000));
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure while reading the parcelable is reported through the BI adapter when one
            // exists and logged; the choose callback is not invoked in that case.
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportException(mQASDKInstance.getContext(),
                    JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                    getModuleName(), "QAGeolocationModule", "get value from intent exception");
            }
            FastLogUtils.eF(TAG, "get value from intent exception");
        }
    }

    /**
     * Resumes every request that stopped at the host dynamic permission, in the order getLocation,
     * openLocation, chooseLocation, subscribe; a refusal fails each one with code 201.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (mJSLocationCallback.size() > 0) {
            Collection<JSCallback> fs = mJSLocationCallback.values();
            if (null != fs && !fs.isEmpty()) {
                for (JSCallback f : fs) {
                    if (isAgree) {
                        JSONObject options = mLocationOptions.get(f.hashCode());
                        // Resuming goes back through location, so the switch and runtime
                        // permission checks still run and may start a code-22 request.
                        location(f, options, true);
                    } else {
                        FastLogUtils.eF(TAG, "user reject");
                        f.invoke(Result.builder().fail("user reject", 201));
                    }
                }
            }
            // Cleared only after the loop; mLocationOptions is not cleared here, and its entries
            // are replaced by the next getLocation with the same callback hash.
            mJSLocationCallback.clear();
        }

        // The flag is cleared before handling, so a later dynamic permission result does not
        // replay this request.
        if (isOpenLocationRequest) {
            isOpenLocationRequest = false;
            if (isAgree) {
                if (isSysLocationEnabled(mQASDKInstance.getContext())) {
                    if (checkPermission()) {
                        GeolocationHandlers.LocationRequestHandler handler = GeolocationHandlers.getRequestHandler();
                        if (handler == null) {
                            if (openLocationCallback == null) {
                                return;
                            }
                            openLocationCallback.invoke(Result.builder().fail("Not support openLocation."));
                            return;
                        }
                        // Same steps as the already-granted path of proOpenLocation, using the
                        // params and callback it saved in fields.
                        LocationUtils.loadMapLibraries(TAG);
                        handler.handleRequest(mQASDKInstance, openLocationObject.toString(),
                                KEY_GEO_CODE, OPEN_LOCATION_REQUEST_CODE, openLocationCallback);
                    } else {
                        // The runtime permission is still missing, so the request waits under code
                        // 37 and PermissionReceiver later calls openLocation on the delegate.
                        mCurPerLocReceiver.put(openLocationCallback.hashCode(),
                                new PermissionReceiver(mILocatable, openLocationCallback, openLocationObject,
                                        this, false));
                        requestPermission(null, null, 37);
                    }
                } else {
                    checkLocationUnableNeedGuide();
                }
            } else {
                if (openLocationCallback != null) {
                    FastLogUtils.eF(TAG, "open location request, user reject");
                    openLocationCallback.invoke(Result.builder().fail("user reject",
                            201));
                }
            }
        }

        // Mirrors the openLocation branch for chooseLocation; its answer arrives through
        // onActivityResult, so handleRequest gets no callback.
        if (isChooseLocationRequest) {
            isChooseLocationRequest = false;
            if (isAgree) {
                if (isSysLocationEnabled(mQASDKInstance.getContext())) {
                    if (checkPermission()) {
                        GeolocationHandlers.LocationRequestHandler handler = GeolocationHandlers.getRequestHandler();
                        if (handler == null) {
                            if (mChooseCallback == null) {
                                return;
                            }
                            mChooseCallback.invoke(Result.builder().fail("Not support openLocation."));
                            return;
                        }
                        LocationUtils.loadMapLibraries(TAG);
                        // Request code 100 ties the map activity result to the
                        // CHOOSE_LOCATION_REQUEST_CODE case in onActivityResult.
                        handler.handleRequest(mQASDKInstance, mChooseObject.toString(),
                            KEY_REVERSE_GEO_CODE, CHOOSE_LOCATION_REQUEST_CODE, null);
                    } else {
                        mCurChooseLocReceiver.put(mChooseCallback.hashCode(),
                                new PermissionReceiver(mILocatable, mChooseCallback, mChooseObject,
                                        this, false));
                        requestPermission(null, null, 38);
                    }
                } else {
                    checkLocationUnableNeedGuide();
                }
            } else {
                if (mChooseCallback != null) {
                    FastLogUtils.eF(TAG, "choose location request,user reject");
                    mChooseCallback.invoke(Result.builder().fail("user reject", 201));
                }
            }
        }

        // Subscriptions resume through location with singleShot false, so they use watchPosition
        // or a code-23 request.
        if (mJSWatchCallback.size() > 0) {
            Collection<JSCallback> fs = mJSWatchCallback.values();
            if (null != fs && !fs.isEmpty()) {
                for (JSCallback f : fs) {
                    if (isAgree) {
                        JSONObject options = mWatchOptions.get(f.hashCode());
                        location(f, options, false);
                    } else {
                        FastLogUtils.eF(TAG, "user reject");
                        f.invoke(Result.builder().fail("user reject", 201));
                    }
                }
            }
            mJSWatchCallback.clear();
        }
    }

    /**
     * Routes each runtime permission result to the receiver map of its request code; a code-56
     * answer is matched through requiredPreciseLocationRequestCode instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result closes one pending request, so the count drops before a possible re-request
        // raises it again.
        updatePermissionRequestCount(-1);
        // 精确定位权限重新请求(56)的结果按原请求码分发
        if (requestCode == 23 || requiredPreciseLocationRequestCode == 23) {
            // 后台定位权限回调
            if (handleRequestResponse(mCurWatchPerReceiver.values(), requestCode, permissions, grantResults)) {
                return;
            }
            // The map is cleared only after its receivers have been given the result; when a
            // re-request was started, the early return keeps them for the code-56 answer.
            mCurWatchPerReceiver.clear();
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        } else if (requestCode == 22 || requiredPreciseLocationRequestCode == 22) {
            if (handleRequestResponse(mCurPerReceiver.values(), requestCode, permissions, grantResults)) {
                return;
            }
            mCurPerReceiver.clear();
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        } else if (requestCode == 37 || requiredPreciseLocationRequestCode == 37) {
            // 打开pickermap权限回调
            if (handleRequestResponse(mCurPerLocReceiver.values(), requestCode, permissions, grantResults)) {
                return;
            }
            mCurPerLocReceiver.clear();
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        } else if (requestCode == 38 || requiredPreciseLocationRequestCode == 38) {
            // choosePickerMap权限回调
            if (handleRequestResponse(mCurChooseLocReceiver.values(), requestCode, permissions, grantResults)) {
                return;
            }
            mCurChooseLocReceiver.clear();
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        }
    }

    /**
     * JavaScript entry that shows a given coordinate on a map, available only in China (code 205
     * elsewhere).
     */
    @JSMethod(uiThread = false, target = "system.geolocation", targetType = TargetType.MODULE)
    public void openLocation(Object object, JSCallback callback) {
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF("This feature is not supported in current service country!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("This feature is not supported in current " +
                        "service country!",
                    205));
            }
            return;
        }
        // A null answer only logs and never calls back; false is reported as USER_REJECT, code
        // 201.
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance,
            2, "QAGeolocationModule.openLocation",
            true, granted -> {
            if (granted == null) {
                FastLogUtils.eF(TAG, "openLocation para error.");
                return;
            } else if (!granted) {
                FastLogUtils.iF(TAG, "openLocation background restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
                return;
            }
            proOpenLocation(object, callback);
        });
    }

    /**
     * Validates the coordinate and then runs the permission gates; the parsed params and the
     * callback are kept in fields so onRequestDynamicPermissionResult can resume the same request.
     */
    private void proOpenLocation(Object object, JSCallback callback) {
        mILocatable.setQASDKInstance(mQASDKInstance);
        JSONObject params;
        try {
            // A null object or text that is not a JSON object throws here and ends in the catch
            // block with code 202.
            params = JSON.parseObject(object.toString());
            String latitude = params.getString("latitude");
            String longitude = params.getString("longitude");
            // Both keys are required: a missing latitude or longitude fails with 202 before any
            // range check.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                callJsFail(callback);
                return;
            }
            // Range checks are inclusive, for example latitude 90 passes and 90.5 fails, and
            // longitude must lie within -180 to 180.
            double l = params.getDoubleValue("latitude");
            if (l < -90 || l > 90) {
                FastLogUtils.eF("openLocation center value not in the range latitude[-90~90]");
                callJsFail(callback);
                return;
            }
            l = params.getDoubleValue("longitude");
            if (l < -180 || l > 180) {
                FastLogUtils.eF("openLocation center value not in the range longitude[-180~180]");
                callJsFail(callback);
                return;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "openLocation input parameter error" + e.getMessage());
            if (callback != null) {
                callback.invoke(Result.builder().fail("input parameter error", 202));
            }
            return;
        }

        // Saved before the dynamic permission check so the resumed path can use them.
        openLocationObject = params;
        openLocationCallback = callback;
        // Waits for onRequestDynamicPermissionResult, which reads isOpenLocationRequest.
        if (!checkDynamicPermission()) {
            isOpenLocationRequest = true;
            this.requestDynamicPermission();
            return;
        }
        if (isSysLocationEnabled(mQASDKInstance.getContext())) {
            if (checkPermission()) {
                GeolocationHandlers.LocationRequestHandler handler = GeolocationHandlers.getRequestHandler();
                if (handler == null) {
                    if (callback == null) {
                        return;
                    }
                    callback.invoke(Result.builder().fail("Not support openLocation."));
                    return;
                }
                LocationUtils.loadMapLibraries(TAG);
                // Here the callback goes straight to the handler together with request code 101.
                handler.handleRequest(mQASDKInstance, object.toString(), KEY_GEO_CODE,
                        OPEN_LOCATION_REQUEST_CODE, callback);
            } else {
                // Parked under code 37 until the runtime permission result arrives.
                mCurPerLocReceiver.put(callback.hashCode(),
                        new PermissionReceiver(mILocatable, callback, params, this, false));
                requestPermission(null, null, 37);
            }
        } else {
            checkLocationUnableNeedGuide();
        }
    }

    /**
     * Asks the host for fine location with no explanation text; the answer arrives in
     * onRequestDynamicPermissionResult because this module is passed as the listener.
     */
    public void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Always asks for both fine and coarse location; options and callback are not used, and
     * callers keep their own receivers in the maps.
     */
    public void requestPermission(JSONObject options, JSCallback callback, int requestCode) {
        if (mQASDKInstance.getContext() != null) {
            updatePermissionRequestCount(1);
            // The order of this array matters: PermissionReceiver reads grantResults[0], which
            // here belongs to ACCESS_FINE_LOCATION.
            PermissionUtils2.requestPermissions(mQASDKInstance,
                    new String[] {"android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"},
                    requestCode, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions,
                                                         int[] grantResults) {
                            // The PermissionUtils2 callback is fed into the same routing as the
                            // framework permission callback.
                            QAGeolocationModule.this.onRequestPermissionsResult(requestCode, permissions,
                                    grantResults);
                        }
                    });
        }
    }

    /**
     * 逆地理编码查询
     *
     * @param object 查询参数
     * @param callback 回调
     */
    @JSMethod(uiThread = false, target = "system.geolocation", targetType = TargetType.MODULE)
    public void reverseGeocodeQuery(Object object, JSCallback callback) {
        // Same checks as geocodeQuery, with the reverse geocoding type.
        if (callback == null) {
            return;
        }
        GeolocationHandlers.GeolocationHandler geolocationHandler = GeolocationHandlers.getHandler();
        if (geolocationHandler == null) {
            FastLogUtils.eF(TAG, "Not support geocodeQuery");
            callback.invoke(Result.builder().fail("Not support geocodeQuery"));
            return;
        }
        geolocationHandler.requestLocation(mQASDKInstance.getContext(), object, callback, KEY_REVERSE_GEO_CODE);
    }

    /**
     * JavaScript entry for continuous position updates; it uses the same option checks as
     * getLocation but parks deferred requests in the watch maps.
     */
    @JSMethod(target = "system.geolocation", promise = false, targetType = TargetType.MODULE)
    public void subscribe(String object, @Nullable JSCallback callback) {
        JSONObject options = null;
        if (object != null) {
            try {
                options = JSON.parseObject(object);
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "input parameter error" + e.getMessage());
                if (callback != null) {
                    callback.invoke(Result.builder().fail("input parameter error",
                            202));
                }
                return;
            }
        }
        // Outside China a gcj02 request fails with 205 before any permission is requested.
        if (options != null && !AgreementUtil.INSTANCE.isChinaCountry()) {
            String coordType = options.getString(COORTYPE);
            String coordinateType = options.getString(COORDTYPE);

            if (("gcj02".equals(coordType))
                    || ("gcj02".equals(coordinateType))) {
                FastLogUtils.eF(TAG, "This feature is not supported in current service country!");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("This feature is not supported in current " +
                            "service country!", 205));
                }
                return;
            }
        }
        // The instance is passed on before the delegate is used, because it was created from the
        // instance seen at construction.
        mILocatable.setQASDKInstance(mQASDKInstance);
        // A missing dynamic permission first checks foreground state; with a null callback the
        // request proceeds even in the background.
        if (!checkDynamicPermission()) {
            // app在后台运行，申请动态权限对用户不合理
            if (!canRequestPermiss() && callback != null) {
                FastLogUtils.eF(TAG, "app is running background");
                callback.invoke(Result.builder().fail("app is running background",
                        201));
                return;
            }
            // gcj02 requests use DynamicPermission.requestPermission, all others use
            // requestDynamicPermission.
            if (isBaiduLocation(options)) {
                requestBaiduLocPermission();
            } else {
                requestDynamicPermission();
            }

            // The subscription can be resumed only if a callback exists to key it; with a null
            // callback it is dropped after the request.
            if (callback != null) {
                mWatchOptions.put(callback.hashCode(), options);
                mJSWatchCallback.put(callback.hashCode(), callback);
            }
            return;
        }

        // The receiver is registered after location, whether location started watching, parked a
        // code-23 receiver, or failed on a closed switch.
        location(callback, options, false);

        mILocatable.registerReceiver();
    }

    /**
     * uninitialize resources.
     */
    public void uninitializeResources() {
        // Cancels the notification with the same id, 769, that unsubscribe cancels, then drops the
        // delegate's receiver and the resident subscribe feature.
        Context context = mQASDKInstance.getContext();
        if ((QASDKEngine.getNotificationBarSetter() != null) && (context != null)) {
            QASDKEngine.getNotificationBarSetter().cancelNotification(769
                    , context);
        }

        mILocatable.clearReceiver();
        unregisterBackgroundRun();
    }

    /**
     * Stops all subscriptions: forgets parked watch requests, resets the delegate and removes its
     * receiver; unlike uninitializeResources, the notification is cancelled with the keep-dialog
     * variant.
     */
    @JSMethod(promise = false, target = "system.geolocation", targetType = TargetType.MODULE)
    public void unsubscribe() {
        mJSWatchCallback.clear();
        mWatchOptions.clear();
        mILocatable.setQASDKInstance(mQASDKInstance);
        mILocatable.resetLocating();
        Context context = mQASDKInstance.getContext();
        if ((QASDKEngine.getNotificationBarSetter() != null) && (context != null)) {
            QASDKEngine.getNotificationBarSetter().cancelNotificationKeepDialog(
                    769, context);
        }
        mILocatable.clearReceiver();
        unregisterBackgroundRun();
    }

    /**
     * Used by subscribe for gcj02 requests; it does nothing until checkDynamicPermission has
     * created mDynamicPermission.
     */
    private void requestBaiduLocPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(mQASDKInstance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Must run on the main thread, and only after mLocationGuideHelper has been created, as
     * checkLocationUnableNeedGuide does before calling it.
     */
    private void showOrDestroyDialog(){
        // The switch guide is created once and reused; when no guide is needed, an existing one is
        // released.
        if (mLocationGuideHelper.shouldShowGuide(mQASDKInstance.getContext())) {
            if (mLocationUnableGuideDialog == null) {
                mLocationUnableGuideDialog = mLocationGuideHelper
                        .createEnabledGuide(SystemUtils3.castTo(mQASDKInstance.getContext(), Activity.class, true));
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

    /**
     * Only a FastSDKInstance registers this feature, so other instance types have nothing to
     * unregister.
     */
    private void unregisterBackgroundRun() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager2.getInstance().unregisterFeature((FastSDKInstance) mQASDKInstance,
                    "system.geolocation", GEOLOCATION_SUBSCRIBE);
        }

    }

    /**
     * JavaScript entry for picking a place on a map; like openLocation, a null background answer
     * only logs and false is reported as code 201.
     */
    @JSMethod(uiThread = false, target = "system.geolocation", targetType = TargetType.MODULE)
    public void chooseLocation(Object object, JSCallback callback) {
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance,
            2, "QAGeolocationModule.chooseLocation",
            true, granted -> {
            if (granted == null) {
                FastLogUtils.eF(TAG, "chooseLocation para error.");
                return;
            } else if (!granted) {
                FastLogUtils.iF(TAG, "chooseLocation background restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
                return;
            }
            // Continues with no permission explanation text.
            chooseLocation(object, null, callback);
        });
    }

    /**
     * Unlike openLocation, the coordinate is optional: it is range-checked only when both latitude
     * and longitude are given, and a null object leaves params as an empty JSON object.
     */
    public void chooseLocation(Object object, String permissionExplainReason, JSCallback callback) {
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF("This feature is not supported in current service country!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("This feature is not supported in current " +
                        "service country!", 205));
            }
            return;
        }
        mILocatable.setQASDKInstance(mQASDKInstance);
        // Stored first because both the later permission paths and onActivityResult answer through
        // this field.
        mChooseCallback = callback;
        JSONObject params = new JSONObject();
        if (null != object) {
            try {
                params = JSON.parseObject(object.toString());
                String latitude = params.getString("latitude");
                String longitude = params.getString("longitude");
                // Example: {"latitude":"30"} alone skips the range checks and is passed on
                // unchanged.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    double l = params.getDoubleValue("latitude");
                    if (l < -90 || l > 90) {
                        FastLogUtils.eF("openLocation center value not in the range latitude[-90~90]");
                        callJsFail(callback);
                        return;
                    }
                    l = params.getDoubleValue("longitude");
                    if (l < -180 || l > 180) {
                        FastLogUtils.eF("openLocation center value not in the range longitude[-180~180]");
                        callJsFail(callback);
                        return;
                    }
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "Exception at chooseLocation" + e.getMessage());
                if (callback != null) {
                    callback.invoke(Result.builder().fail("input parameter error", 202));
                }
                return;
            }
        }
        // Saved for the resumed path in onRequestDynamicPermissionResult.
        mChooseObject = params;
        // The explanation text goes to the host dialog; the answer is read through
        // isChooseLocationRequest.
        if (!checkDynamicPermission()) {
            isChooseLocationRequest = true;
            this.requestDynamicPermission(permissionExplainReason);
            return;
        }
        if (isSysLocationEnabled(mQASDKInstance.getContext())) {
            if (checkPermission()) {
                GeolocationHandlers.LocationRequestHandler handler = GeolocationHandlers.getRequestHandler();
                if (handler == null) {
                    FastLogUtils.eF(TAG, "Not support choose location.");
                    if (mChooseCallback != null) {
                        mChooseCallback.invoke(Result.builder().fail("Not support choose location."));
                    }
                    return;
                }
                LocationUtils.loadMapLibraries(TAG);
                // No callback is passed: the picked place is returned by onActivityResult under
                // request code 100.
                handler.handleRequest(mQASDKInstance, mChooseObject.toString(), KEY_REVERSE_GEO_CODE,
                    CHOOSE_LOCATION_REQUEST_CODE, null);

            } else {
                // Parked under code 38; PermissionReceiver then calls chooseLocation on the
                // delegate.
                mCurChooseLocReceiver.put(mChooseCallback.hashCode(),
                        new PermissionReceiver(mILocatable, mChooseCallback, params, this, false));
                requestPermission(null, null, 38);
            }
        } else {
            checkLocationUnableNeedGuide();
        }
    }

    /**
     * Same as the no-argument request, but passes permissionExplainReason on to the host, which
     * may be null.
     */
    public void requestDynamicPermission(String permissionExplainReason) {
        if (mDynamicPermission != null) {
            mDynamicPermission
                    .requestDynamicPermissionWithReason(mQASDKInstance, this,
                            "ACCESS_FINE_LOCATION", permissionExplainReason);
        }
    }

    /**
     * Explanation-text variant used by getLocation for gcj02 requests.
     */
    private void requestBaiduLocPermission(String permissionExplainReason) {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionWithReason(mQASDKInstance, this, "ACCESS_FINE_LOCATION",
                    permissionExplainReason);
        }
    }

    /**
     * Parses the options, rejects gcj02 outside China with 205, then either parks the request for
     * the host dynamic permission or goes straight to location with singleShot true.
     */
    public void getLocation(String object, String permissionExplainReason, @Nullable JSCallback callback) {
        JSONObject options = null;
        if (object != null) {
            try {
                options = JSON.parseObject(object);
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "input parameter error" + e.getMessage());
                if (callback != null) {
                    callback.invoke(Result.builder().fail("input parameter error",
                            202));
                }
                return;
            }
        }
        // Both coordinate keys are checked; either one set to "gcj02" triggers the country
        // rejection.
        if (options != null && !AgreementUtil.INSTANCE.isChinaCountry()) {
            String coordType = options.getString(COORTYPE);
            String coordinateType = options.getString(COORDTYPE);
            if (("gcj02".equals(coordType))
                || ("gcj02".equals(coordinateType))) {
                FastLogUtils.eF(TAG, "This feature is not supported in current service country!");
                if (callback != null) {
                    callback.invoke(
                        Result.builder().fail("This feature is not supported in current service country!",
                                205));
                    return;
                }
                return;
            }
        }
        mILocatable.setQASDKInstance(mQASDKInstance);
        if (!checkDynamicPermission()) {
            // app在后台运行，申请动态权限对用户不合理
            if (!canRequestPermiss() && callback != null) {
                FastLogUtils.eF(TAG, "app is running background");
                callback.invoke(Result.builder().fail("app is running background",
                        201));
                return;
            }
            // The pending entry is stored before the permission request is made, so
            // onRequestDynamicPermissionResult finds it when it resumes getLocation calls.
            if (callback != null) {
                mJSLocationCallback.put(callback.hashCode(), callback);
                mLocationOptions.put(callback.hashCode(), options);
            }
            // gcj02 requests use requestPermissionWithReason; all others use
            // requestDynamicPermissionWithReason.
            if (isBaiduLocation(options)) {
                requestBaiduLocPermission(permissionExplainReason);
            } else {
                requestDynamicPermission(permissionExplainReason);
            }
            return;
        }
        // With the dynamic permission held, the switch and runtime permission gates run in
        // location.
        location(callback, options, true);
    }

    /**
     * Called with +1 by requestPermission and -1 by onRequestPermissionsResult.
     */
    private void updatePermissionRequestCount(int count) {
        mLocationPermissionRequestCount += count;
    }

    /**
     * Holds a request that waits for the runtime permission and resumes it on the delegate once
     * the result is known.
     */
    public static class PermissionReceiver {
        /**
         * Weak so that a waiting receiver does not keep the module alive; onPermissionDenied skips
         * the guide when it has been cleared.
         */
        public WeakReference<QAGeolocationModule> moduleRef;
        public JSCallback callback;
        public JSONObject options;
        public GeolocationHandler locatable;
        /**
         * Affects only code 23: when set, a grant answers with an empty success instead of
         * starting watchPosition. Every receiver built in this class passes false.
         */
        public boolean immediateSuccess;

        public PermissionReceiver(GeolocationHandler locatable, JSCallback callback, JSONObject options,
                           QAGeolocationModule module, boolean immediateSuccess) {
            this.locatable = locatable;
            this.callback = callback;
            this.options = options;
            this.moduleRef = new WeakReference<>(module);
            this.immediateSuccess = immediateSuccess;
        }

        /**
         * Static entry used by handleRequestResponse; it passes the code through unchanged.
         */
        public static void dispatchResult(PermissionReceiver receiver, int requestCode, int[] grantResults) {
            receiver.handlePermissionResult(requestCode, grantResults);
        }

        /**
         * JS gets DEFAULT_ERROR first. The guide check then runs on the main thread and is skipped
         * if the module has already been collected.
         */
        public final void onPermissionDenied() {
            if (callback != null) {
                FastLogUtils.eF(TAG, "user reject");
                callback.invoke(Result.builder().fail("user reject", StatusCodes4.DEFAULT_ERROR));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(moduleRef == null){
                        FastLogUtils.eF(TAG,"[noPermission]mModuleWeakReference is null");
                        return ;
                    }
                    QAGeolocationModule module = moduleRef.get();
                    if(module == null){
                        FastLogUtils.eF(TAG,"[noPermission]module is null");
                        return ;
                    }
                    module.checkNoPermissionNeedGuide();
                }
            });
        }

        /**
         * Chooses the resumed action by request code: 22 getCurrentPosition, 23 watchPosition, 37
         * openLocation, 38 chooseLocation; any other code does nothing.
         */
        public final void handlePermissionResult(int requestCode, int[] grantResults) {
            if (requestCode == 22) {
                // Only the first result is checked, which belongs to fine location in the array
                // built by requestPermission; an empty array counts as denied.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    locatable.getCurrentPosition(options, callback);
                } else {
                    onPermissionDenied();
                }
            } else if (requestCode == 23) {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // The JS callback is invoked without a null check on this path.
                    if (immediateSuccess) {
                        callback.invoke(Result.builder().success());
                    } else {
                        locatable.watchPosition(options, callback);
                    }
                } else {
                    onPermissionDenied();
                }
            } else if (requestCode == 37) {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    locatable.openLocation(options, callback);
                } else {
                    onPermissionDenied();
                }
            } else if (requestCode == 38) {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    locatable.chooseLocation(options, callback);
                } else {
                    onPermissionDenied();
                }
            }
        }
    }
}
