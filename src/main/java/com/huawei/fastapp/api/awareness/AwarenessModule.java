/*
 * Exposes the service.awareness JavaScript methods for location barriers that carry a
 * notification. enterLocationBarrier, exitLocationBarrier and stayLocationBarrier only validate
 * input and stage a barrier plus its notification JSON in static maps under the caller's key.
 * addBarrier registers a listener on a per-module event id and runs the dynamic and runtime
 * location permission flow, whose result onPermissonEnd posts to that id. After an identity check,
 * that listener submits the staged barrier under the id appId:key. deleteBarrier and
 * getBarrierLastStatus need a stored record for that id before they authenticate and call the
 * service. The BarrierClient, the maps and the record operator are static and shared by every
 * module instance.
 */
package com.huawei.fastapp.api.awareness;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.fastapp.BarrierInfo;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.IapAgent;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.ServiceExceptionInfo;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.BarrierClient;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.barrier.LocationBarrier;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.adapter.IServerConfigAdapter;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.List;

@com.huawei.quickapp.annotations.Module(name = "service.awareness", registerType = BatchMode.BATCH)
public class AwarenessModule extends QAModule implements DynamicPermissionListener {
    private static final String STATUS = "status";
    private static final String TAG = "AwarenessModule";
    /**
     * Lowest HMS Core version code for which getProvider returns huawei.
     */
    private static final int HMSCORE_VERSIONCODE = 50001314;
    /**
     * Created once in AddBarrierAuthCallback and attached to every barrier this module adds.
     */
    PendingIntent pendingIntent;
    /**
     * Used both to register addBarrier's listener and to post the permission result, so the two
     * uses must stay identical; the module's own string form is part of the id.
     */
    private String asyncEventIdAccessFineLocation =
        "com.huawei.fastapp.api.module.awareness.AwarenessModule.addBarrier.RequestPermission." + this;
    /**
     * Set by AddBarrierAuthCallback after it creates the PendingIntent and operator, so that setup
     * runs once per module.
     */
    boolean hasRegisterReceiver = false;
    /**
     * Lazily obtained by whichever call needs it first; its sub-app info is overwritten before
     * every update or query.
     */
    static volatile BarrierClient barrierClient;
    /**
     * Staged barriers keyed by the caller's key alone, without appId, and shared across modules;
     * staging again under the same key replaces the earlier barrier.
     */
    static HashMap<String, AwarenessBarrier> barrierMap = new HashMap<String, AwarenessBarrier>();
    /**
     * Notification JSON staged next to each barrier under the same key; AddBarrierSuccessListener
     * copies it into the stored record.
     */
    static HashMap<String, String> notificationMap = new HashMap<String, String>();
    /**
     * Stored barrier records. It is created lazily by delete, query and bulk delete, and replaced
     * on a module's first add.
     */
    static AwarenessOperatorImpl awarenessOperator = null;

    private DynamicPermission mDynamicPermission;

    /**
     * A null callback is ignored, so each caller may pass the optional JSCallback straight
     * through.
     */
    static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * Background location is checked only on API 29 and above.
     */
    @TargetApi(29)
    private boolean checkBackgroundPermission() {
        if (Build.VERSION.SDK_INT < 29) { // 小于29不需要校验后台定位权限
            return true;
        }
        return PermissionUtils2.hasPermission(
            mQASDKInstance.getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * True only when fine, coarse and, on API 29 and above, background location are all granted; a
     * true result lets the flow post true without a runtime request.
     */
    private boolean checkPermission() {
        return PermissionUtils2.hasPermission(
            mQASDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionUtils2.hasPermission(
                mQASDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            && checkBackgroundPermission();
    }

    /**
     * delete all barriers.
     *
     * @param context android context
     * @param packageNameTarget package name
     */
    public static void deleteAllBarrier(final Context context, String packageNameTarget) {
        // Only support Android 7.0 and above
        if (Build.VERSION.SDK_INT < 24) {
            FastLogUtils.eF(TAG, "deleteAllBarrier,must be Android 7.0 and above");
            return;
        }

        // Bulk deletion for one host package: each stored record for packageNameTarget is sent as
        // its own request, with the record's appId and the target package in the sub-app info. The
        // static operator is created here if no earlier call made it.
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperatorImpl(context);
        }
        List<BarrierInfo> lst = awarenessOperator.getAppInfosByName(packageNameTarget);
        for (BarrierInfo barinfo : lst) {
            String id = barinfo.getBarrierId();
            final String barrierId = id;
            String packageName = barinfo.getAppId();
            BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
            // deleteBarrier is skipped for a null id, and the request is built and sent either
            // way.
            if (barrierId != null) {
                builder.deleteBarrier(barrierId);
            }

            String collectorURL = getCollectorUrlFromSever(context);

            SubAppInfo subAppInfo = new SubAppInfo(packageName, packageNameTarget, collectorURL);
            if (barrierClient == null) {
                barrierClient = Awareness.getBarrierClient(context);
            }
            // The shared client's sub-app info is set per record, just before that record's
            // update, because records may carry different appIds.
            barrierClient.setSubAppInfo(subAppInfo);
            barrierClient.updateBarriers(builder.build())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Ids are built as appId:key, so the second part is the staging key. For
                        // example, com.a:home clears the staged entries under home, while a key
                        // containing a colon splits into more than two parts and leaves them.
                        String[] ids = barrierId.split(":");
                        if (ids.length == 2) {
                            barrierMap.remove(ids[1]);
                            notificationMap.remove(ids[1]);
                        }
                        // containsPackage is called with the id once the service accepts the
                        // delete, as in DeleteBarrierSuccessListener; its return value is not used
                        // here.
                        awarenessOperator.containsPackage(barrierId);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failures are only logged, and no caller is told.
                        FastLogUtils.eF(TAG, "deleteAllBarrier fail");
                    }
                });
        }
    }

    /**
     * get background location permission.
     */
    @RequiresApi(api = 29)
    private void getBackgroundLocation() {
        // Asks for background location with request code 43, whose result
        // onRequestPermissionsResult posts as the final value on API 30 and above. If it is
        // already held, the flow ends at once with true.
        if (!PermissionUtils2.hasPermission(
            mQASDKInstance.getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{
                Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 43,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(
                        int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
        } else {
            onPermissonEnd(true);
        }
    }

    /**
     * get server collector url.
     * @param context android context
     * @return server collector url
     */
    public static String getCollectorUrlFromSever(Context context) {
        // Returns an empty string when no server config adapter is registered; the value goes into
        // every SubAppInfo built in this package.
        String collectorURL = "";
        IServerConfigAdapter configAdapter = QASDKManager.getInstance().getServerConfigAdapter();
        if (configAdapter != null) {
            collectorURL = configAdapter.readCollectorUrl(context);
        }
        return collectorURL;
    }

    /**
     * On API 30 and above, fine and coarse location are requested first with the given code.
     * Background location is asked for separately, only once those are held or granted.
     */
    @RequiresApi(api = 29)
    private void getLocationPermission(final int requestCode) {
        boolean hasLocationPermission =
            PermissionUtils2.hasPermission(
                mQASDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionUtils2.hasPermission(
                mQASDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if (hasLocationPermission) {
            getBackgroundLocation();
        } else {
            PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION},
                requestCode, new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(
                        int i, String[] strings, int[] results) {
                        onRequestPermissionsResult(i, strings, results);
                    }
                });
        }
    }

    /**
     * Initialises AGConnect with the module's context if no instance exists yet, and does nothing
     * when there is no context. Each barrier method calls it before parsing.
     */
    private void initAwareness() {
        Context context = (mQASDKInstance == null) ? null : mQASDKInstance.getContext();
        if (context == null) {
            return;
        }
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(context);
        }
    }

    /**
     * Ends the permission flow by posting the Boolean to the event id that
     * AddBarrierPermissionCallback listens on.
     */
    private void onPermissonEnd(boolean result) {
        EventCenter.INSTANCE.post(asyncEventIdAccessFineLocation, result);
    }

    /**
     * Nothing is reported when the module has no instance or no BI adapter is available. Otherwise
     * the report carries the page path, and isCut is recorded as the excepted flag.
     */
    final void reportErrorToBI(
            Context context, int errorCode, String errorMsg, boolean isCut) {
        if (mQASDKInstance == null) {
            return;
        }
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            ServiceExceptionInfo info =
                new ServiceExceptionInfo(JumpConstants.resolvePackageName(mQASDKInstance),
                TAG, String.valueOf(errorCode), errorMsg);
            info.setPagePath(JumpConstants.getPagePath2(mQASDKInstance));
            info.setExcepted(isCut);
            biNormAdapter.reportServiceException(context, info);
        }
    }

    /**
     * The app-level dynamic permission comes first. Only when it is held are the runtime location
     * permissions checked and, if any is missing, requested with code 37; when all are held, true
     * is posted at once. checkDynamicPermissionLocation creates mDynamicPermission, so
     * requestDynamicPermission finds it set.
     */
    final void requestAllPermission() {
        if (!checkDynamicPermissionLocation()) {
            requestDynamicPermission();
        } else {
            if (!checkPermission()) {
                requestPermission(37);
            } else {
                onPermissonEnd(true);
            }
        }
    }

    /**
     * API 30 and above goes through getLocationPermission, so background location gets its own
     * request. API 29 asks for all three permissions in one request, and lower levels ask only for
     * fine and coarse.
     */
    private void requestPermission(int requestCode) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 30) {
            getLocationPermission(requestCode);
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
            }
            PermissionUtils2.requestPermissions(mQASDKInstance, permissions, requestCode,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(
                        int i, String[] strings, int[] results) {
                        onRequestPermissionsResult(i, strings, results);
                    }
                });
        }
    }

    /**
     * Validates the request and registers the listener that carries it through permissions and
     * authentication; the barrier itself must already be staged under key. Failures before
     * registration answer 201 for blocked notifications and 200 otherwise.
     */
    @JSMethod(uiThread = false)
    public void addBarrier(String strParam, @Nullable final JSCallback callback) {
        // Refused with 201 when the current app may not post notifications; this check comes
        // before the API level and input checks.
        if (!NotificationConfig.getInstance().isCurrentAppAllowed()) {
            FastLogUtils.wF(TAG, "notification is forbidden.");
            callbackJs(callback,
                Result.builder().fail("notification is forbidden", 201));
            return;
        }
        // Only support Android 7.0 and above
        if (Build.VERSION.SDK_INT < 24) {
            callbackJs(callback, (Result.builder().fail("add barrier failed,must be Android 7.0 and above",
                    200)));
            FastLogUtils.eF(TAG, "add barrier failed,android sdk < 7.0");
            return;
        }
        if (TextUtils.isEmpty(strParam)) {
            FastLogUtils.eF(TAG, "addBarrier: type param is empty!");
            callbackJs(callback, (Result.builder().fail("addBarrier: type param is empty!",
                    200)));
            return;
        }
        // AGConnect is initialised before parsing, so this also happens for requests that then
        // fail validation.
        initAwareness();
        final String packageName;
        final String barrierKey;
        final String barrierId;
        final Boolean autoRemove;

        // fastjson's getBoolean gives null for a missing autoRemove, which is rejected below
        // rather than defaulted.
        try {
            JSONObject jbJsonObject = JSON.parseObject(strParam);
            packageName = jbJsonObject.getString("appId");
            barrierKey = jbJsonObject.getString("key");
            autoRemove = jbJsonObject.getBoolean("autoRemove");
        } catch (Exception e) {
            // JSONException or NullPointerException
            FastLogUtils.eF(TAG, "addBarrier: param parse error.");
            callbackJs(callback, (Result.builder().fail("addBarrier: type param parse error!",
                    200)));
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "addBarrier: param appId is empty!");
            callbackJs(callback, (Result.builder().fail("addBarrier: param appId is empty!",
                    200)));
            return;
        }
        if (TextUtils.isEmpty(barrierKey)) {
            FastLogUtils.eF(TAG, "addBarrier: param key is empty!");
            callbackJs(callback, (Result.builder().fail("addBarrier: param key is empty!",
                    200)));
            return;
        }
        if (autoRemove == null) {
            FastLogUtils.eF(TAG, "addBarrier: param autoRemove is empty!");
            callbackJs(callback, (Result.builder().fail("addBarrier: param autoRemove is empty!",
                    200)));
            return;
        }

        // The service id joins appId and key; for example, appId com.a and key home give
        // com.a:home, and delete and query rebuild it the same way.
        barrierId = packageName + ":" + barrierKey;
        // The listener's onFirstRegisterInLoop starts the permission flow, and the Boolean posted
        // on this id reaches its onEvent.
        EventCenter.INSTANCE.register(asyncEventIdAccessFineLocation,
            new AddBarrierPermissionCallback(this, callback, packageName, barrierKey, barrierId,
            autoRemove));
    }

    /**
     * check dynamic permission.
     *
     * @return true-- has permission
     */
    public boolean checkDynamicPermissionLocation() {
        // Uses the host package name when the instance is a FastSDKInstance and null otherwise;
        // mDynamicPermission is created on first use and kept.
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(
            packageName, "ACCESS_FINE_LOCATION");
    }

    /**
     * Unlike addBarrier, deletion is not blocked by the notification setting. The stored record
     * for appId:key must exist before the app is authenticated; the delete itself, the map cleanup
     * and the JavaScript answer happen in DeleteBarrierAuthCallback and its listeners.
     */
    @JSMethod(uiThread = false)
    public void deleteBarrier(String strParam, @Nullable final JSCallback callback) {
        // Only support Android 7.0 and above
        if (Build.VERSION.SDK_INT < 24) {
            callbackJs(callback, Result.builder().fail("delete barrier failed,must be Android 7.0 and above",
                    200));
            FastLogUtils.eF(TAG, "delete barrier failed,android sdk < 7.0");
            return;
        }
        if (TextUtils.isEmpty(strParam)) {
            FastLogUtils.eF(TAG, "deleteBarrier: type param is empty!");
            callbackJs(callback, Result.builder().fail("deleteBarrier: type param is empty!",
                    200));
            return;
        }
        initAwareness();

        final String packageName;
        final String barrierKey;
        final String barrierId;
        try {
            JSONObject jbJsonObject = JSON.parseObject(strParam);
            packageName = jbJsonObject.getString("appId");
            barrierKey = jbJsonObject.getString("key");
        } catch (Exception e) {
            // JSONException or NullPointerException
            FastLogUtils.eF(TAG, "deleteBarrier: param parse error.");
            callbackJs(callback, Result.builder().fail("deleteBarrier: type param parse error!",
                    200));
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "deleteBarrier: param appId is empty!");
            callbackJs(callback, Result.builder().fail("deleteBarrier:  param appId is empty!",
                    200));
            return;
        }
        if (TextUtils.isEmpty(barrierKey)) {
            FastLogUtils.eF(TAG, "deleteBarrier: param key is empty!");
            callbackJs(callback, Result.builder().fail("deleteBarrier:  param key is empty!",
                    200));
            return;
        }
        barrierId = packageName + ":" + barrierKey;
        final Context context = (mQASDKInstance == null) ? null : mQASDKInstance.getContext();
        // The static operator is created here if no earlier call made it, so the record lookup
        // works even before any add in this process.
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperatorImpl(context);
        }
        // Without a stored record the request fails with 200 before any authentication.
        if (awarenessOperator.getAppInfo(barrierId) == null) {
            FastLogUtils.eF(TAG, "deleteBarrier: no such barrier!");
            callbackJs(callback, Result.builder().fail("deleteBarrier:  no such barrier!",
                    200));
            return;
        }
        if (mQASDKInstance == null) {
            FastLogUtils.eF(TAG, "deleteBarrier: mQASDKInstance is none!");
            callbackJs(callback, Result.builder().fail("deleteBarrier:  mQASDKInstance is none!",
                    200));
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF(TAG, "deleteBarrier: mQASDKInstance is not instanceof FastSDKInstance!");
            callbackJs(callback, Result.builder().fail("deleteBarrier:  mQASDKInstance is not instanceof FastSDKInstance!",
                    200));
            return;
        }
        // The host package's certificate is the fingerprint passed to the identity check.
        String fingerprint = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate();
        IapAgent.authenticate(context, packageName, fingerprint,
            JumpConstants.resolvePackageName(mQASDKInstance),
            new DeleteBarrierAuthCallback(
                this,
                barrierId,
                context,
                packageName,
                barrierKey,
                callback
            ));
    }

    /**
     * Validates an enter barrier and stages it locally; the service is not contacted until
     * addBarrier is called with the same key. Success here only means the barrier and notification
     * are staged.
     */
    @JSMethod(uiThread = false)
    public void enterLocationBarrier(String strParam, @Nullable final JSCallback callback) {
        if (!NotificationConfig.getInstance().isCurrentAppAllowed()) {
            FastLogUtils.wF(TAG, "notification is forbidden.");
            callbackJs(callback,
                Result.builder().fail("notification is forbidden", 201));
            return;
        }
        if (TextUtils.isEmpty(strParam)) {
            FastLogUtils.eF(TAG, "enterLocationBarrier: type param is empty!");
            callbackJs(callback, Result.builder().fail("enterLocationBarrier: type param is empty!",
                    200));
            return;
        }
        initAwareness();
        AwarenessBarrier locationBarrier = null;
        Double latitude;
        Double longitude;
        final Double radius;
        final String barrierKey;
        final JSONObject notification;

        final String notifyTitle;
        final String notifyMessage;
        final JSONObject clickAction;

        try {
            JSONObject jbJsonObject = JSON.parseObject(strParam);
            notification = jbJsonObject.getJSONObject("notification");
            barrierKey = jbJsonObject.getString("key");
            String strLatitude = jbJsonObject.getString("latitude");
            String strLongitude = jbJsonObject.getString("longitude");
            // fastjson's getDoubleValue yields 0 for a missing field, so presence is checked on
            // the string values first.
            if (TextUtils.isEmpty(strLatitude) || TextUtils.isEmpty(strLongitude)) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: latitude or longitude is null.");
                callbackJs(callback, (Result.builder().fail("input parameter error",
                        200)));
                return;
            }

            // The notification needs contentTitle, contentText and a clickAction with a uri; the
            // exit and stay variants apply the same rules.
            if (notification == null) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: notification is null.");
                callbackJs(callback, (Result.builder().fail("param notification is empty or error!",
                        200)));
                return;
            }

            notifyTitle = notification.getString("contentTitle");
            notifyMessage = notification.getString("contentText");
            clickAction = notification.getJSONObject("clickAction");

            if (TextUtils.isEmpty(notifyTitle)) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: contentTitle is null.");
                callbackJs(callback, (Result.builder().fail("param contentTitle is empty or error!",
                        200)));
                return;
            }

            if (TextUtils.isEmpty(notifyMessage)) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: contentText is null.");
                callbackJs(callback, (Result.builder().fail("param contentText is empty or error!",
                        200)));
                return;
            }

            if (clickAction == null) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: clickAction is null.");
                callbackJs(callback, (Result.builder().fail("param clickAction is empty or error!",
                        200)));
                return;
            }

            final String uri = clickAction.getString("uri");
            if (TextUtils.isEmpty(uri)) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: uri is null.");
                callbackJs(callback, (Result.builder().fail("param uri is empty or error!",
                        200)));
                return;
            }

            if (TextUtils.isEmpty(barrierKey)) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: key is null.");
                callbackJs(callback, (Result.builder().fail("param key is empty or error!",
                        200)));
                return;
            }

            // Range checks are inclusive: -90 and 90 pass, while 90.5 fails.
            latitude = jbJsonObject.getDoubleValue("latitude");
            if (latitude < -90.0 || latitude > 90.0) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: latitude is invalid.");
                callbackJs(callback, (Result.builder().fail("param latitude is empty or error!",
                        200)));
                return;
            }

            // Longitude is likewise limited to -180 through 180 inclusive.
            longitude = jbJsonObject.getDoubleValue("longitude");
            if (longitude < -180.0 || longitude > 180.0) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: longitude is invalid.");
                callbackJs(callback, (Result.builder().fail("param longitude is empty or error!",
                        200)));
                return;
            }

            radius = jbJsonObject.getDoubleValue("radius");
            // Radii under 200 are rejected, so 150 fails and 200 passes; no upper limit is
            // checked.
            if (radius < 200) {
                FastLogUtils.eF(TAG, "enterLocationBarrier: radius is invalid.");
                callbackJs(callback, (Result.builder().fail("param radius is less than 200!",
                        200)));
                return;
            }
            locationBarrier = LocationBarrier.enter(latitude, longitude, radius);
            // Staging under an existing key replaces that barrier and notification, even if the
            // earlier barrier was of another kind.
            barrierMap.put(barrierKey, locationBarrier);
            notificationMap.put(barrierKey, notification.toJSONString());
            callbackJs(callback, (Result.builder().success("enterLocationBarrier success")));
        } catch (Exception e) {
            // JSONException or NullPointerException
            FastLogUtils.eF(TAG, "enterLocationBarrier: param parse error.");
            // Any exception from parsing or from a null lookup ends here with the same 200
            // failure.
            callbackJs(callback, Result.builder().fail("type param parse error!",
                    200));
        }
    }

    /**
     * Same staging as enterLocationBarrier, but it builds an exit barrier and checks the
     * coordinate ranges before the notification fields.
     */
    @JSMethod(uiThread = false)
    public void exitLocationBarrier(String strParam, @Nullable final JSCallback callback) {
        if (!NotificationConfig.getInstance().isCurrentAppAllowed()) {
            FastLogUtils.wF(TAG, "notification is forbidden.");
            callbackJs(callback,
                Result.builder().fail("notification is forbidden", 201));
            return;
        }
        if (TextUtils.isEmpty(strParam)) {
            FastLogUtils.eF(TAG, "exitLocationBarrier: type param is empty!");
            callbackJs(callback, Result.builder().fail("exitLocationBarrier: type param is empty!",
                    200));
            return;
        }

        initAwareness();
        AwarenessBarrier locationBarrier = null;
        Double latitude;
        Double longitude;
        final Double radius;

        final String notifyTitle;
        final String notifyMessage;
        final JSONObject clickAction;

        final JSONObject notification;

        final String barrierKey;
        try {
            JSONObject jbJsonObject = JSON.parseObject(strParam);
            notification = jbJsonObject.getJSONObject("notification");
            String strLatitude = jbJsonObject.getString("latitude");
            String strLongitude = jbJsonObject.getString("longitude");
            if (TextUtils.isEmpty(strLatitude) || TextUtils.isEmpty(strLongitude)) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: latitude or longitude is empty!");
                callbackJs(callback, Result.builder().fail("input parameter error",
                        200));
                return;
            }

            latitude = jbJsonObject.getDoubleValue("latitude");
            if (latitude < -90.0 || latitude > 90.0) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: latitude is invalid!");
                callbackJs(callback, Result.builder().fail("param latitude is  error!",
                        200));
                return;
            }

            longitude = jbJsonObject.getDoubleValue("longitude");
            if (longitude < -180.0 || longitude > 180.0) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: longitude is invalid!");
                callbackJs(callback, Result.builder().fail("param longitude is  error!",
                        200));
                return;
            }

            if (notification == null) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: notification is null!");
                callbackJs(callback, (Result.builder().fail("param notification is empty or error!",
                        200)));
                return;
            }
            notifyTitle = notification.getString("contentTitle");
            notifyMessage = notification.getString("contentText");
            clickAction = notification.getJSONObject("clickAction");
            if (TextUtils.isEmpty(notifyTitle)) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: param contentTitle is empty!");
                callbackJs(callback, (Result.builder().fail("param contentTitle is empty or error!",
                        200)));
                return;
            }
            if (TextUtils.isEmpty(notifyMessage)) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: param contentText is empty!");
                callbackJs(callback, (Result.builder().fail("param contentText is empty or error!",
                        200)));
                return;
            }
            if (clickAction == null) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: param clickAction is null!");
                callbackJs(callback, (Result.builder().fail("param clickAction is empty or error!",
                        200)));
                return;
            }
            final String uri = clickAction.getString("uri");

            if (TextUtils.isEmpty(uri)) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: param uri is empty!");
                callbackJs(callback, (Result.builder().fail("param uri is empty or error!",
                        200)));
                return;
            }
            // The key is read and checked after the notification here, so an invalid notification
            // is reported before a missing key.
            barrierKey = jbJsonObject.getString("key");
            if (TextUtils.isEmpty(barrierKey)) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: param key is empty!");
                callbackJs(callback, (Result.builder().fail("param key is empty or error!",
                        200)));
                return;
            }
            radius = jbJsonObject.getDoubleValue("radius");
            if (radius < 200) {
                FastLogUtils.eF(TAG, "exitLocationBarrier: param radius is invalid!");
                callbackJs(callback, (Result.builder().fail("param radius is less than 200!",
                        200)));
                return;
            }

            locationBarrier = LocationBarrier.exit(latitude, longitude, radius);
            barrierMap.put(barrierKey, locationBarrier);
            notificationMap.put(barrierKey, notification.toJSONString());
            callbackJs(callback, (Result.builder().success("exitLocationBarrier success")));
        } catch (Exception e) {
            // JSONException or NullPointerException
            FastLogUtils.eF(TAG, "exitLocationBarrier: param parse error.");
            callbackJs(callback, Result.builder().fail("type param parse error!",
                    200));
        }
    }

    /**
     * Works like deleteBarrier up to the identity check and needs the stored record for appId:key.
     * The status query and the JavaScript answer happen in QueryBarrierStatusAuthCallback and its
     * listeners.
     */
    @JSMethod(uiThread = false)
    public void getBarrierLastStatus(String strParam, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(strParam)) {
            FastLogUtils.eF(TAG, "getBarrierLastStatus: type param is empty!");
            callbackJs(callback, Result.builder().fail("getBarrierLastStatus: type param is empty!",
                    200));
            return;
        }
        initAwareness();
        final String packageName;
        final String barrierKey;
        final String barrierId;
        try {
            JSONObject jbJsonObject = JSON.parseObject(strParam);
            packageName = jbJsonObject.getString("appId");
            barrierKey = jbJsonObject.getString("key");
        } catch (Exception e) {
            // JSONException or NullPointerException
            FastLogUtils.eF(TAG, "getBarrierLastStatus: param parse error.");
            callbackJs(callback,
                    Result.builder().fail("getBarrierLastStatus: type param parse error!",
                    200));
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "getBarrierLastStatus: param appId is empty!");
            callbackJs(callback, (Result.builder().fail("getBarrierLastStatus: param appId is empty!",
                    200)));
            return;
        }
        if (TextUtils.isEmpty(barrierKey)) {
            FastLogUtils.eF(TAG, "getBarrierLastStatus: param key is empty!");
            callbackJs(callback, (Result.builder().fail("getBarrierLastStatus: param key is empty!",
                    200)));
            return;
        }
        barrierId = packageName + ":" + barrierKey;
        final Context context = (mQASDKInstance == null) ? null : mQASDKInstance.getContext();
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperatorImpl(context);
        }

        if (awarenessOperator.getAppInfo(barrierId) == null) {
            FastLogUtils.eF(TAG, "getBarrierLastStatus: no such barrier!");
            callbackJs(callback, (Result.builder().fail("getBarrierLastStatus:  no such barrier!",
                    200)));
            return;
        }

        if (mQASDKInstance == null) {
            FastLogUtils.eF(TAG, "getBarrierLastStatus: context is null!");
            callbackJs(callback, (Result.builder().fail("getBarrierLastStatus:  context is null!",
                    200)));
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF(TAG, "getBarrierLastStatus: mQASDKInstance is not instanceof FastSDKInstance!");
            callbackJs(callback, (Result.builder().fail("getBarrierLastStatus:  mQASDKInstance is not instanceof FastSDKInstance!",
                    200)));
            return;
        }
        String fingerPrint = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate();
        IapAgent.authenticate(context, packageName, fingerPrint,
            JumpConstants.resolvePackageName(this.mQASDKInstance),
            new QueryBarrierStatusAuthCallback(this,
            context,
            packageName,
            barrierId,
            callback
        ));
    }

    /**
     * Returns huawei only on API 24 and above, in the China service country, with HMS Core at
     * version code HMSCORE_VERSIONCODE or higher; otherwise it returns an empty string. The
     * callback is used only for lookup errors, which also return an empty string.
     */
    @JSMethod(uiThread = false)
    public String getProvider(@Nullable final JSCallback callback) {
        PackageInfo hmsPackageInfo = null;
        int hmsVersion = 0;
        // With no context, hmsVersion stays 0, which is below the threshold, so the result is an
        // empty string.
        Context context = (this.mQASDKInstance == null) ? null : mQASDKInstance.getContext();
        if (context != null) {
            try {
                // A missing HMS package or any runtime error during the lookup answers the
                // callback with 200 and returns an empty string.
                String hmsPackageName = HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName();
                hmsPackageInfo = context.getPackageManager().getPackageInfo(hmsPackageName,
                        16384);
                hmsVersion = hmsPackageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                FastLogUtils.eF(TAG, "get hms sdk version error!");
                callbackJs(callback, Result.builder().fail("get hms sdk version error!",
                        200));
                return "";
            } catch (RuntimeException e) {
                FastLogUtils.eF(TAG, "RuntimeException!");
                callbackJs(callback, Result.builder().fail("RuntimeException",
                        200));
                return "";
            }
        }

        FastLogUtils.iF(TAG, "hms versionCode: " + hmsVersion);
        if (Build.VERSION.SDK_INT >= 24 && FastAppConfigHolder.INSTANCE.isChinaCountry()
                && hmsVersion >= HMSCORE_VERSIONCODE) {
            return "huawei";
        } else {
            FastLogUtils.iF(TAG, "SDK_INT: " + Build.VERSION.SDK_INT
                    + ", isServiceCountryChina: " + FastAppConfigHolder.INSTANCE.isChinaCountry()
                    );
            return "";
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        PermissionUtils2.release();
    }

    /**
     * Reached after the dynamic permission prompt. Agreement continues to the runtime checks as
     * requestAllPermission does, and refusal ends the flow with false.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            if (!this.checkPermission()) {
                this.requestPermission(37);
            } else {
                onPermissonEnd(true);
            }
        } else {
            onPermissonEnd(false);
        }
    }

    /**
     * 37 is the first runtime request, 56 its single retry and 43 the separate background request.
     * A 37 result that shouldRequestAgain flags is asked again as 56, and a 56 result is never
     * retried. Below API 30 the first grant decides the posted value; on API 30 and above a
     * granted first permission moves on to background location, whose 43 result posts the final
     * value. A 43 result below API 30 posts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 37
            || requestCode == 56) {
            if (requestCode != 56
                    && PermissionUtils2.shouldRequestAgain(permissions, grantResults)) {
                PermissionUtils2.prepareRequestAgain();
                requestPermission(56);
                return;
            }
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);

            if (Build.VERSION.SDK_INT < 30) {
                // Only grantResults[0] is looked at, and an empty array counts as denied.
                onPermissonEnd((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ? true : false);
            } else {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getBackgroundLocation();
                } else {
                    onPermissonEnd((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ? true : false);
                }
            }
        } else if (requestCode == 43) {
            if (Build.VERSION.SDK_INT >= 30) {
                onPermissonEnd((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ? true : false);
                // Here the result is posted before PermissionUtils2 handles it, the reverse of the
                // order in the 37 and 56 branch.
                PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
            }
        }
    }

    /**
     * Does nothing when mDynamicPermission was never created; requestAllPermission creates it
     * first through checkDynamicPermissionLocation.
     */
    public void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(
                mQASDKInstance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Same staging as enterLocationBarrier, for a stay barrier that also needs timeOfDuration.
     */
    @JSMethod(uiThread = false)
    public void stayLocationBarrier(String strParam, @Nullable final JSCallback callback) {
        if (!NotificationConfig.getInstance().isCurrentAppAllowed()) {
            FastLogUtils.wF(TAG, "notification is forbidden.");
            callbackJs(callback,
                Result.builder().fail("notification is forbidden", 201));
            return;
        }
        if (TextUtils.isEmpty(strParam)) {
            FastLogUtils.eF(TAG, "stayLocationBarrier: type param is empty!");
            callbackJs(callback, Result.builder().fail("stayLocationBarrier: type param is empty!",
                    200));
            return;
        }
        initAwareness();
        AwarenessBarrier locationBarrier = null;
        final Double latitude;
        final Double longitude;
        final Double radius;
        final Long duration;
        final String notifyTitle;
        final String notifyMessage;
        final JSONObject clickAction;
        final JSONObject notification;
        final String barrierKey;
        try {
            JSONObject jbJsonObject = JSON.parseObject(strParam);
            notification = jbJsonObject.getJSONObject("notification");
            barrierKey = jbJsonObject.getString("key");
            String strLatitude = jbJsonObject.getString("latitude");
            String strLongitude = jbJsonObject.getString("longitude");
            if (TextUtils.isEmpty(strLatitude) || TextUtils.isEmpty(strLongitude)) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: latitude or longitude is empty!");
                callbackJs(callback, (Result.builder().fail("input parameter error",
                        200)));
                return;
            }

            if (notification == null) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: notification is null!");
                callbackJs(callback, (Result.builder().fail("param notification is empty or error!",
                        200)));
                return;
            }
            notifyTitle = notification.getString("contentTitle");
            notifyMessage = notification.getString("contentText");
            clickAction = notification.getJSONObject("clickAction");
            if (TextUtils.isEmpty(notifyTitle)) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: contentTitle is empty!");
                callbackJs(callback, (Result.builder().fail("param contentTitle is empty or error!",
                        200)));
                return;
            }

            if (TextUtils.isEmpty(notifyMessage)) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: contentText is empty!");
                callbackJs(callback, (Result.builder().fail("param contentText is empty or error!",
                        200)));
                return;
            }

            if (clickAction == null) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: clickAction is empty!");
                callbackJs(callback, (Result.builder().fail("param clickAction is empty or error!",
                        200)));
                return;
            }

            final String uri = clickAction.getString("uri");
            if (TextUtils.isEmpty(uri)) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: uri is empty!");
                callbackJs(callback, (Result.builder().fail("param uri is empty or error!",
                        200)));
                return;
            }

            if (TextUtils.isEmpty(barrierKey)) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: key is empty!");
                callbackJs(callback, (Result.builder().fail("param key is empty or error!",
                        200)));
                return;
            }

            latitude = jbJsonObject.getDoubleValue("latitude");
            if (latitude < -90.0 || latitude > 90.0) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: latitude is invalid!");
                callbackJs(callback, Result.builder().fail("param latitude is  error!",
                        200));
                return;
            }
            longitude = jbJsonObject.getDoubleValue("longitude");
            if (longitude < -180.0 || longitude > 180.0) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: longitude is invalid!");
                callbackJs(callback, Result.builder().fail("param longitude is  error!",
                        200));
                return;
            }

            radius = jbJsonObject.getDoubleValue("radius");
            if (radius < 200) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: radius is invalid!");
                callbackJs(callback, (Result.builder().fail("param radius is less than 200!",
                        200)));
                return;
            }

            duration = jbJsonObject.getLongValue("timeOfDuration");
            // getLongValue gives 0 for a missing field, so a missing duration and an explicit 0
            // are both rejected; any other value is passed to LocationBarrier.stay unchanged.
            if (duration == 0) {
                FastLogUtils.eF(TAG, "stayLocationBarrier: timeOfDuration is invalid!");
                callbackJs(callback, (Result.builder().fail("param timeOfDuration is empty or error!",
                        200)));
                return;
            }

            locationBarrier = LocationBarrier.stay(latitude, longitude, radius, duration);
            barrierMap.put(barrierKey, locationBarrier);
            notificationMap.put(barrierKey, notification.toJSONString());
            callbackJs(callback, (Result.builder().success("stayLocationBarrier success")));
        } catch (Exception e) {
            // JSONException or NullPointerException
            FastLogUtils.eF(TAG, "stayLocationBarrier: param parse error.");
            callbackJs(callback, Result.builder().fail("type param parse error!",
                    200));
        }
    }

    /**
     * delete all barriers.
     *
     * @param context android context
     */
    public static void deleteAllBarrier(final Context context) {
        // Only support Android 7.0 and above
        if (Build.VERSION.SDK_INT < 24) {
            FastLogUtils.eF(TAG, "deleteAllBarrier,must be Android 7.0 and above");
            return;
        }
        // Removes stored barriers across all host packages, taking each record's own host package
        // for the sub-app info and skipping records with an empty id. The outcome is not reported
        // to anyone, and failures are dropped.
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperatorImpl(context);
        }
        List<BarrierInfo> lst = awarenessOperator.getAllAppInfos();
        for (BarrierInfo barinfo : lst) {
            String id = barinfo.getBarrierId();
            final String barrierId = id;
            String packageName = barinfo.getAppId();
            String packageNameTarget = barinfo.getHostPackageName();
            BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
            if (TextUtils.isEmpty(barrierId)) {
                continue;
            }
            // The id is queued only after the empty check, so every request sent here names one
            // barrier.
            builder.deleteBarrier(barrierId);

            String collectorURL = getCollectorUrlFromSever(context);

            SubAppInfo subAppInfo = new SubAppInfo(packageName, packageNameTarget, collectorURL);
            if (barrierClient == null) {
                barrierClient = Awareness.getBarrierClient(context);
            }
            barrierClient.setSubAppInfo(subAppInfo);
            barrierClient.updateBarriers(builder.build()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // As in the per-package variant, the staging key is the part after the colon.
                    String[] ids = barrierId.split(":");
                    if (ids.length == 2) {
                        barrierMap.remove(ids[1]);
                        notificationMap.remove(ids[1]);
                    }
                    awarenessOperator.containsPackage(barrierId);
                }
            })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // no operation
                    }
                });
        }
    }
}
