/*
 * Exposes Awareness location barriers to JS apps and keeps their registrations in a local
 * database. The enter, exit and stay methods only validate input and stage a barrier and its
 * notification JSON in the static maps under the plain key. addBarrier then runs a permission
 * chain, first the plugin-level permission and then the system location permission. Its result is
 * posted on the EventCenter to an AddBarrierPermissionCallback, which authenticates the app and
 * registers the staged barrier under "appId:key". deleteBarrier and getBarrierLastStatus find the
 * database row by that composite key, authenticate, and call the shared barrier client; the static
 * deleteAllBarrier methods remove registrations in bulk without authenticating.
 */
package com.huawei.fastapp.api.module.awareness;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FailureListener;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.SuccessListener;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.api.permission.PermissionResultHandler;
import com.huawei.fastapp.api.service.hmspay.HmsPayCallback;
import com.huawei.fastapp.api.service.hmspay.HmsPayUtils;
import com.huawei.fastapp.app.databasemanager.AppRecord;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.AssetReader;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.BarrierClient;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryResponse;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.barrier.LocationBarrier;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.hms.utils.HMSPackageManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.List;

/**
 * Implements DynamicPermissionCallback so the plugin-level permission dialog reports back through
 * onRequestDynamicPermissionResult.
 */
public class AwarenessModule extends WXModule implements DynamicPermissionCallback {

    private static final String TAG = "AwarenessModule";

    private static final String STATUS = "status";

    /**
     * Lowest version code of the installed core-services package for which getProvider reports a
     * provider.
     */
    private static final int HMSCORE_VERSIONCODE = 50001314;

    /**
     * barrierClient instance
     */
    static volatile BarrierClient barrierClient;

    /**
     * key : barrierLabel
     */
    static HashMap<String, AwarenessBarrier> barrierMap = new HashMap<>();

    /**
     * key : barrierLabel
     */
    static HashMap<String, String> notificationMap = new HashMap<>();

    /**
     * database operator
     */
    static AwarenessOperatorImpl awarenessOperator = null;

    /**
     * opens AwarenessNotifyActivity when a barrier fires
     */
    PendingIntent pendingIntent;

    /**
     * The id ends with this instance's string form, so the flag posted by onPermissonEnd reaches
     * the callback that this module's addBarrier subscribed.
     */
    private String ASYNC_EVENT_ID_ACCESS_FINE_LOCATION =
            "com.huawei.fastapp.api.module.awareness.AwarenessModule.addBarrier.RequestPermission." + this;

    // 权限申请
    private DynamicPermission mDynamicPermission;

    /**
     * whether pendingIntent and awarenessOperator have been initialized
     */
    boolean hasRegisterReceiver =  false;

    /**
     * Deletes every stored barrier registration, for all apps, without authenticating. Each record
     * becomes its own delete request with that record's appId and package as sub-app info. Results
     * arrive per record and later, so the method returns before any delete has finished.
     */
    public static void deleteAllBarrier(Context context) {
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperatorImpl(context);
        }

        List<AppRecord> appRecords = awarenessOperator.getAllItems();

        for (AppRecord appRecord : appRecords) {
            final String barrierKey = appRecord.getBarrierKey();
            final String appId = appRecord.getAppId();
            String packageName = appRecord.getPackageName();
            BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();

            // Records without a key are skipped, so no request is sent for them and their rows
            // stay in the database.
            if (TextUtils.isEmpty(barrierKey)) {
                continue;
            }

            builder.deleteBarrier(barrierKey);

            String url = AssetReader.getConfigValue(context, "fast_app_server_config.json", "collector_url");

            SubAppInfo appInfo = new SubAppInfo(appId, packageName, url);

            // Created on first use and kept in the static field, so all module instances and both
            // bulk deletes share one client.
            if (barrierClient == null) {
                barrierClient = Awareness.getBarrierClient(context);
            }

            // The shared client carries one sub-app info at a time, so it is set right before each
            // request to tie the delete to this record's app.
            barrierClient.setSubAppInfo(appInfo);
            barrierClient.updateBarriers(builder.build()).a(new SuccessListener<Void>() {
                @Override
                public void onSuccess(Void var) {
                    // Composite keys are "appId:key". For example, "app1:home" splits into two
                    // parts and "home" leaves both staging maps. "app1:a:b" gives three parts, so
                    // the maps are left alone while the database row is still deleted.
                    String[] keys = barrierKey.split(":");
                    if (keys.length == 2) {
                        AwarenessModule.barrierMap.remove(keys[1]);
                        AwarenessModule.notificationMap.remove(keys[1]);
                    }
                    awarenessOperator.deleteItemByKey(barrierKey);
                }
            }).a(new FailureListener() {
                @Override
                public void onFailure(Exception var) {
                    // A failure is only logged; the record's row stays in the database.
                    Logger2.error(TAG, "deleteAllBarrier fail");
                }
            });

        }

    }

    /**
     * Works like the one-argument form, but only on records of the given package. The given
     * packageName, not the one stored in each record, goes into the sub-app info.
     */
    public static void deleteAllBarrier(Context context, String packageName) {
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperatorImpl(context);
        }

        List<AppRecord> appRecords = awarenessOperator.getItemsByPackage(packageName);

        for (AppRecord appRecord : appRecords) {
            final String barrierKey = appRecord.getBarrierKey();
            final String appId = appRecord.getAppId();
            BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();

            // Only a non-null key adds a delete entry; an empty key is not skipped here as it is
            // in the other overload.
            if (barrierKey != null) {
                builder.deleteBarrier(barrierKey);
            }

            String url = AssetReader.getConfigValue(context, "fast_app_server_config.json", "collector_url");

            SubAppInfo appInfo = new SubAppInfo(appId, packageName, url);

            if (barrierClient == null) {
                barrierClient = Awareness.getBarrierClient(context);
            }

            barrierClient.setSubAppInfo(appInfo);
            barrierClient.updateBarriers(builder.build()).a(new SuccessListener<Void>() {
                @Override
                public void onSuccess(Void var) {
                    // Same split rule as above: only a two-part "appId:key" clears the staging
                    // maps, and the row is deleted either way.
                    String[] keys = barrierKey.split(":");
                    if (keys.length == 2) {
                        AwarenessModule.barrierMap.remove(keys[1]);
                        AwarenessModule.notificationMap.remove(keys[1]);
                    }
                    awarenessOperator.deleteItemByKey(barrierKey);
                }
            }).a(new FailureListener() {
                @Override
                public void onFailure(Exception var) {
                    Logger2.error(TAG, "deleteAllBarrier fail");
                }
            });
        }

    }

    /**
     * Registers a barrier staged earlier by enterLocationBarrier, exitLocationBarrier or
     * stayLocationBarrier under the same key. After the input checks this only subscribes a
     * callback. Permission checks, authentication and the remote registration all happen later, so
     * the JS callback is invoked asynchronously.
     */
    @JSMethod(uiThread = false)
    public void addBarrier(String type, @Nullable final JSCallback callback) {
        Logger2.debug(TAG, "addBarrier(),param = " + type);

        if (!TextUtils.isEmpty(type)) {
            String appId;
            String key;
            Boolean autoRemove;
            try {
                final JSONObject jsonObject = JSON.parseObject(type);

                appId = jsonObject.getString("appId");

                key = jsonObject.getString("key");

                // getBoolean gives null for a missing field, which the check below turns into a
                // failure; a string that cannot be parsed at all lands in the catch block with
                // code 200.
                autoRemove = jsonObject.getBoolean("autoRemove");
            } catch (Exception e) {
                Logger2.error(TAG, "addBarrier: param parse error.");
                callbackJs(callback, Result.builder().fail("addBarrier: type param parse error!", 200));
                return;
            }

            if (TextUtils.isEmpty(appId)) {
                callbackJs(callback, Result.builder().fail("addBarrier: param appId is empty!", 200));
                return;
            }

            if (TextUtils.isEmpty(key)) {
                callbackJs(callback, Result.builder().fail("addBarrier: param key is empty!", 200));
                return;
            }

            if (autoRemove == null) {
                callbackJs(callback,
                        Result.builder().fail("addBarrier: param autoRemove is empty!", 200));
                return;
            }

            // For example, appId "app1" and key "home" give "app1:home". This is the label for the
            // remote barrier and the database row, while the staging maps stay keyed by "home".
            final String barrierKey = appId + ":" + key;

            // The subscribed callback's onStart calls requestAllPermission, and the flag later
            // posted under the same event id arrives in its onResult.
            EventCenter.INSTANCE.subscribe(ASYNC_EVENT_ID_ACCESS_FINE_LOCATION, new AddBarrierPermissionCallback(this,
                    callback, appId, key, barrierKey, autoRemove));
        } else {
            callbackJs(callback, Result.builder().fail("addBarrier: type param is empty!", 200));
        }

    }

    /**
     * 检查动态权限
     *
     * @return true 权限已获取，false 权限未获取
     */
    protected boolean checkDynamicPermissionLocation() {

        // Stays null when the instance is not a FastSDKInstance, and is passed to the permission
        // check as is.
        String pkgName = null;

        if (mWXSDKInstance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) mWXSDKInstance).getPackageInfo().getPackageName();
        }

        // Created lazily here. requestDynamicPermission does nothing while this is null, so this
        // check has to run first, as requestAllPermission does.
        if (null == mDynamicPermission) {
            mDynamicPermission = new DynamicPermission(mWXSDKInstance.getContext());
        }

        return mDynamicPermission.isPermissionGranted(pkgName, "ACCESS_FINE_LOCATION");
    }

    /**
     * Deletes a registered barrier. A missing local record is reported before any authentication.
     * After the remote delete succeeds, the in-memory entries (by plain key) and the database row
     * (by "appId:key") are dropped. The success callback is sent only when the row was actually
     * deleted; otherwise a failure is sent.
     */
    @JSMethod(uiThread = false)
    public void deleteBarrier(String type, @Nullable final JSCallback callback) {
        Logger2.debug(TAG, "deleteBarrier(),param = " + type);

        if (!TextUtils.isEmpty(type)) {
            final String appId;
            final String key;
            try {
                final JSONObject jsonObject = JSON.parseObject(type);

                appId = jsonObject.getString("appId");

                key = jsonObject.getString("key");
            } catch (Exception e) {
                Logger2.error(TAG, "deleteBarrier: param parse error.");
                callbackJs(callback, Result.builder().fail("deleteBarrier: type param parse error!", 200));
                return;
            }

            if (TextUtils.isEmpty(appId)) {
                callbackJs(callback, Result.builder().fail("deleteBarrier:  param appId is empty!", 200));
                return;
            }

            if (TextUtils.isEmpty(key)) {
                callbackJs(callback, Result.builder().fail("deleteBarrier:  param key is empty!", 200));
                return;
            }

            final String barrierKey = appId + ":" + key;
            Context context = null;
            if (mWXSDKInstance != null) {
                context = mWXSDKInstance.getContext();
            }
            // Final copy so the anonymous callbacks below can use the context.
            final Context appContext = context;

            if (awarenessOperator == null) {
                awarenessOperator = new AwarenessOperatorImpl(context);
            }

            // Checked before authenticating, so an unknown or already deleted key fails at once
            // with code 200 and no authentication call is made.
            AppRecord appRecord = awarenessOperator.getItemByKey(barrierKey);
            if (appRecord == null) {
                callbackJs(callback, Result.builder().fail("deleteBarrier:  no such barrier!", 200));
                return;
            }

            // The app is authenticated with its certificate fingerprint; the barrier work runs
            // only in onSuccess.
            HmsPayUtils.authenticate(context, appId,
                    ((FastSDKInstance) mWXSDKInstance).getPackageInfo().getCertFingerprint(), new HmsPayCallback() {

                @Override
                public void onSuccess() {

                    BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();

                    builder.deleteBarrier(barrierKey);

                    String packageName = ((FastSDKInstance) mWXSDKInstance).getPackageInfo().getPackageName();

                    String url = AssetReader.getConfigValue(appContext, "fast_app_server_config.json", "collector_url");

                    SubAppInfo appInfo = new SubAppInfo(appId, packageName, url);

                    if (barrierClient == null) {
                        barrierClient = Awareness.getBarrierClient(appContext);
                    }

                    // Set right before the update because the client and its sub-app info are
                    // shared by every caller.
                    barrierClient.setSubAppInfo(appInfo);
                    barrierClient.updateBarriers(builder.build()).a(new SuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void var) {
                            barrierMap.remove(key);
                            notificationMap.remove(key);
                            if(awarenessOperator.deleteItemByKey(barrierKey)) {
                                callbackJs(callback, Result.builder().success("delete barrier success"));
                            } else {
                                callbackJs(callback, Result.builder().fail("delete barrier failed", 200));
                            }
                        }
                    }).a(new FailureListener() {

                        @Override
                        public void onFailure(Exception e) {
                            // An ApiException passes its own status code to JS; any other
                            // exception is logged and reported with code 200.
                            if (e instanceof ApiException) {
                                int statusCode = ((ApiException) e).getStatusCode();
                                callbackJs(callback, Result.builder().fail("delete barrier failed", statusCode));
                            }
                            else {
                                Logger2.debug(TAG, "message :" + e.getMessage());

                                callbackJs(callback, Result.builder().fail("delete barrier failed", 200));
                            }
                        }
                    });

                }

                @Override
                public void onFailure(int retCode) {
                    // Any authentication failure is reported with code 1002, whatever retCode
                    // holds.
                    if (callback != null) {
                        callbackJs(callback, Result.builder().fail("authentication failed!", 1002));
                    }
                }
            });
        } else {
            callbackJs(callback, Result.builder().fail("deleteBarrier: type param is empty!", 200));
        }

    }

    /**
     * Queries the last known state of one registered barrier. It checks the local record,
     * authenticates, then asks the barrier client about "appId:key". On success JS receives an
     * object whose "status" field holds the barrier's present status.
     */
    @JSMethod(uiThread = false)
    public void getBarrierLastStatus(String type, @Nullable final JSCallback callback) {
        Logger2.debug(TAG, "getBarrierLastStatus(),param = " + type);

        if (!TextUtils.isEmpty(type)) {
            final String appId;
            final String key;
            try {
                final JSONObject jsonObject = JSON.parseObject(type);

                appId = jsonObject.getString("appId");

                key = jsonObject.getString("key");
            } catch (Exception e) {
                Logger2.error(TAG, "getBarrierLastStatus: param parse error.");
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus: type param parse error!", 200));
                return;
            }

            if (TextUtils.isEmpty(appId)) {
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus: param appId is empty!", 200));
                return;
            }

            if (TextUtils.isEmpty(key)) {
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus: param key is empty!", 200));
                return;
            }

            final String barrierKey = appId + ":" + key;
            Context context = null;
            if (mWXSDKInstance != null) {
                context = mWXSDKInstance.getContext();
            }
            final Context appContext = context;

            if (awarenessOperator == null) {
                awarenessOperator = new AwarenessOperatorImpl(context);
            }

            // Same early database check as deleteBarrier; nothing remote is queried for an unknown
            // key.
            AppRecord appRecord = awarenessOperator.getItemByKey(barrierKey);
            if (appRecord == null) {
                callbackJs(callback,
                        Result.builder().fail("getBarrierLastStatus:  no such barrier!", 200));
                return;
            }

            HmsPayUtils.authenticate(context, appId,
                    ((FastSDKInstance) mWXSDKInstance).getPackageInfo().getCertFingerprint(), new HmsPayCallback() {

                @Override
                public void onSuccess() {

                    String packageName = ((FastSDKInstance) mWXSDKInstance).getPackageInfo().getPackageName();

                    String url = AssetReader.getConfigValue(appContext, "fast_app_server_config.json", "collector_url");

                    SubAppInfo appInfo = new SubAppInfo(appId, packageName, url);

                    if (barrierClient == null) {
                        barrierClient = Awareness.getBarrierClient(appContext);
                    }

                    barrierClient.setSubAppInfo(appInfo);

                    // The query names only this composite key, and the response map is read back
                    // with the same key.
                    BarrierQueryRequest request = BarrierQueryRequest.forBarriers(barrierKey);

                    barrierClient.queryBarriers(request).a(new SuccessListener<BarrierQueryResponse>() {
                        @Override
                        public void onSuccess(BarrierQueryResponse barrierQueryResponse) {
                            JSONObject object = new JSONObject();
                            JSCallback jsCallback;
                            Result.Payload payload;
                            BarrierStatus barrierStatus =
                                    barrierQueryResponse.getBarrierStatusMap().getBarrierStatus(barrierKey);
                            // A missing entry for the key is reported as a failure with code 200
                            // rather than as an empty status.
                            if (barrierStatus != null) {
                                object.put(STATUS, barrierStatus.getPresentStatus());
                                jsCallback = callback;
                                payload = Result.builder().success(object);
                            }
                            else {
                                jsCallback = callback;
                                payload = Result.builder().fail("no such barrier", 200);
                            }
                            callbackJs(jsCallback, payload);
                        }
                    }).a(new FailureListener() {

                        @Override
                        public void onFailure(Exception e) {
                            if (e instanceof ApiException) {
                                int statusCode = ((ApiException) e).getStatusCode();
                                callbackJs(callback, Result.builder().fail("getBarrierLastStatus barrier failed", statusCode));
                            }
                            else {
                                Logger2.debug(TAG, "message :" + e.getMessage());

                                callbackJs(callback,
                                        Result.builder().fail("getBarrierLastStatus barrier failed", 200));
                            }
                        }
                    });

                }

                @Override
                public void onFailure(int retCode) {
                    if (callback != null) {
                        callbackJs(callback, Result.builder().fail("authentication failed!", 1002));
                    }
                }
            });
        } else {
            callbackJs(callback, Result.builder().fail("getBarrierLastStatus: type param is empty!", 200));
        }

    }

    /**
     * Returns the provider name synchronously. It is non-empty only when the device runs API 24 or
     * higher, the app config reports the China country, and the installed core-services package
     * has a version code of at least HMSCORE_VERSIONCODE. The callback is used only when that
     * package cannot be found.
     */
    @JSMethod(uiThread = false)
    public String getProvider(@Nullable final JSCallback callback) {
        Context context = null;
        if (mWXSDKInstance != null) {
            context = mWXSDKInstance.getContext();
        }
        // Stays 0 when there is no context, so the version test below fails and an empty string is
        // returned.
        int HMSVersionCode = 0;
        if (context != null) {
            try {
                String HMSPackageName =
                        HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName();

                // Flag 0 asks for no extra package details; only versionCode is read from the
                // result.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(HMSPackageName, 0);

                HMSVersionCode = packageInfo.versionCode;

            }
            catch (PackageManager.NameNotFoundException e) {
                callbackJs(callback, Result.builder().fail("get hms sdk version error!", 200));
                return "";
            }
        }
        // For example, on API 23 the first test already returns an empty string, whatever the
        // country or version.
        if (Build.VERSION.SDK_INT < 24 || !FastAppConfigHolder.INSTANCE.isChinaCountry()
                || HMSVersionCode < HMSCORE_VERSIONCODE) {
            return "";
        }

        return "huawei";

    }

    /**
     * Second step of the chain, reached after the plugin-level request started by
     * requestDynamicPermission. A refusal ends the flow with false at once. An approval moves on
     * to the system location permission and shows its dialog only when that permission is not yet
     * granted.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        Logger2.debug(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);

        if (isAgree) {
            //第二步：判断是否启用定位权限
            if (!checkPermission()) {
                //第三步：如果没有，则弹窗
                requestPermission();
            } else {
                //第四步：如果有，则结束权限申请
                onPermissonEnd(true);
            }
        } else {
            onPermissonEnd(false);
        }

    }

    /**
     * 检查权限
     *
     * @return true or false
     */
    private boolean checkPermission() {
        // 检查是否有授权过
        return PermissionResultHandler.hasPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // 37: 定位权限的请求码
        PermissionResultHandler.requestPermissions(mWXSDKInstance, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                37,
                new PermissionResultHandler.PermissionResultCallback() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * requestAllPermission calls checkDynamicPermissionLocation first, which creates
     * mDynamicPermission, so this guard only skips the request when that check never ran.
     */
    protected void requestDynamicPermission() {
        if (null != mDynamicPermission) {
            mDynamicPermission.requestPermission(mWXSDKInstance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * 请求所有权限
     */
    final void requestAllPermission() {
        //第一步：判断动态权限
        if (!checkDynamicPermissionLocation()) {
            //第二步：若没有插件权限，则弹窗
            requestDynamicPermission();
        } else {
            // The plugin-level permission is already granted, so the flow goes straight to the
            // system permission check.
            if (!checkPermission()) {
                //第三步：如果没有，则弹窗
                requestPermission();
            } else {
                //第四步：如果有，则结束权限申请
                onPermissonEnd(true);
            }
        }
    }

    /**
     * onRequestPermissionsResult
     * 
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.debug(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        // Only results for request code 37 are handled; no flag is posted for other codes.
        if (requestCode == 37) {
            // 这里只对第一个权限的结果进行判断
            boolean allow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // For example, grantResults {PERMISSION_GRANTED} posts true and an empty array posts
            // false; the result is posted before it is handed on to PermissionResultHandler.
            onPermissonEnd(allow);
            PermissionResultHandler.handleResult(mWXSDKInstance, permissions, grantResults);
        }
    }

    /**
     * @param flag 权限申请标志位，成功或者失败
     */
    private void onPermissonEnd(boolean flag) {
        // Ends the chain: the AddBarrierPermissionCallback that addBarrier subscribed under this
        // instance's event id receives the flag.
        EventCenter.INSTANCE.post(ASYNC_EVENT_ID_ACCESS_FINE_LOCATION, flag);
    }

    /**
     * Validates an enter-area barrier request and stages it locally; nothing is registered
     * remotely until addBarrier is called with the same key. Checks run in order, and the first
     * failing one is sent to JS with code 200.
     */
    @JSMethod(uiThread = false)
    public void enterLocationBarrier(String type, @Nullable final JSCallback callback) {
        Logger2.debug(TAG, "enterLocationBarrier(),param = " + type);

        if (!TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = JSON.parseObject(type);

                final JSONObject notification = jsonObject.getJSONObject("notification");

                final String key = jsonObject.getString("key");

                String latitudeKey = jsonObject.getString("latitude");

                String longitudeKey = jsonObject.getString("longitude");

                // Latitude and longitude are first read as strings so that a missing field is
                // caught, since getDoubleValue alone would give 0 for it. A value that is present
                // but not numeric ends in the catch block.
                if(TextUtils.isEmpty(latitudeKey) || TextUtils.isEmpty(longitudeKey)) {
                    callbackJs(callback, Result.builder().fail("input parameter error",200));
                    return;
                }

                // The notification needs a non-empty contentTitle, contentText and
                // clickAction.uri; its full JSON text is what gets stored.
                if (notification == null) {
                    callbackJs(callback,
                            Result.builder().fail("param notification is empty or error!", 200));
                    return;
                }

                String contentTitle = notification.getString("contentTitle");

                String contentText = notification.getString("contentText");

                JSONObject clickAction = notification.getJSONObject("clickAction");

                if (TextUtils.isEmpty(contentTitle)) {
                    callbackJs(callback,
                            Result.builder().fail("param contentTitle is empty or error!", 200));
                    return;
                }

                if (TextUtils.isEmpty(contentText)) {
                    callbackJs(callback,
                            Result.builder().fail("param contentText is empty or error!", 200));
                    return;
                }

                if (clickAction == null) {
                    callbackJs(callback,
                            Result.builder().fail("param clickAction is empty or error!", 200));
                    return;
                }

                String uri = clickAction.getString("uri");

                if (TextUtils.isEmpty(uri)) {
                    callbackJs(callback,
                            Result.builder().fail("param uri is empty or error!", 200));
                    return;
                }

                if (TextUtils.isEmpty(key)) {
                    callbackJs(callback,
                            Result.builder().fail("param key is empty or error!", 200));
                    return;
                }

                double latitude = jsonObject.getDoubleValue("latitude");

                // Both bounds are inclusive: -90 and 90 pass, 90.5 fails; the longitude check
                // below works the same way with 180.
                if(latitude < -90 || latitude > 90) {
                    callbackJs(callback, Result.builder().fail("param latitude is empty or error!",200));
                    return;
                }

                double longitude = jsonObject.getDoubleValue("longitude");

                if(longitude < -180 || longitude > 180){
                    callbackJs(callback, Result.builder().fail("param longitude is empty or error!",200));
                    return;
                }

                double radius = jsonObject.getDoubleValue("radius");

                // For example, radius 199.9 fails and 200 passes; a missing radius reads as 0 and
                // fails.
                if(radius < 200 ) {
                    callbackJs(callback, Result.builder().fail("param radius is less than 200!",200));
                    return;
                }

                AwarenessBarrier barrier = LocationBarrier.enter(latitude, longitude, radius);

                // put replaces any barrier already staged under this key, whatever its type. The
                // notification text is stored the same way and is later copied into the database
                // record by AddBarrierSuccessListener.
                barrierMap.put(key, barrier);
                notificationMap.put(key, notification.toJSONString());

                callbackJs(callback, Result.builder().success("enterLocationBarrier success"));

            } catch (Exception e) {
                Logger2.error(TAG, "enterLocationBarrier: param parse error.");
                callbackJs(callback, Result.builder().fail("type param parse error!", 200));
            }
        } else {
            callbackJs(callback, Result.builder().fail("enterLocationBarrier: type param is empty!", 200));
        }
    }

    /**
     * Same checks and staging as enterLocationBarrier but builds an exit barrier. Coordinates are
     * checked before the notification and the key, so a request with several bad fields can report
     * a different first error.
     */
    @JSMethod(uiThread = false)
    public void exitLocationBarrier(String type, @Nullable final JSCallback callback) {
        Logger2.debug(TAG, "exitLocationBarrier(),param = " + type);

        if (!TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = JSON.parseObject(type);

                final JSONObject notification = jsonObject.getJSONObject("notification");

                String latitudeKey = jsonObject.getString("latitude");

                String longitudeKey = jsonObject.getString("longitude");

                if(TextUtils.isEmpty(latitudeKey) || TextUtils.isEmpty(longitudeKey)) {
                    callbackJs(callback, Result.builder().fail("input parameter error",200));
                    return;
                }

                double latitude = jsonObject.getDoubleValue("latitude");

                if(latitude < -90 || latitude > 90) {
                    callbackJs(callback, Result.builder().fail("param latitude is  error!",200));
                    return;
                }

                double longitude = jsonObject.getDoubleValue("longitude");

                if(longitude < -180 || longitude > 180){
                    callbackJs(callback, Result.builder().fail("param longitude is  error!",200));
                    return;
                }

                if (notification == null) {
                    callbackJs(callback,
                            Result.builder().fail("param notification is empty or error!", 200));
                    return;
                }

                String contentTitle = notification.getString("contentTitle");

                String contentText = notification.getString("contentText");

                JSONObject clickAction = notification.getJSONObject("clickAction");

                if (TextUtils.isEmpty(contentTitle)) {
                    callbackJs(callback,
                            Result.builder().fail("param contentTitle is empty or error!", 200));
                    return;
                }

                if (TextUtils.isEmpty(contentText)) {
                    callbackJs(callback,
                            Result.builder().fail("param contentText is empty or error!", 200));
                    return;
                }

                if (clickAction == null) {
                    callbackJs(callback,
                            Result.builder().fail("param clickAction is empty or error!", 200));
                    return;
                }

                String uri = clickAction.getString("uri");

                if (TextUtils.isEmpty(uri)) {
                    callbackJs(callback,
                            Result.builder().fail("param uri is empty or error!", 200));
                    return;
                }

                String key = jsonObject.getString("key");

                if (TextUtils.isEmpty(key)) {
                    callbackJs(callback,
                            Result.builder().fail("param key is empty or error!", 200));
                    return;
                }

                double radius = jsonObject.getDoubleValue("radius");

                if(radius < 200 ) {
                    callbackJs(callback, Result.builder().fail("param radius is less than 200!",200));
                    return;
                }


                AwarenessBarrier barrier = LocationBarrier.exit(latitude, longitude, radius);

                // Overwrites any earlier staged entry for this key, as in enterLocationBarrier.
                barrierMap.put(key, barrier);
                notificationMap.put(key, notification.toJSONString());

                callbackJs(callback, Result.builder().success("exitLocationBarrier success"));

            } catch (Exception e) {
                Logger2.error(TAG, "exitLocationBarrier: param parse error.");
                callbackJs(callback, Result.builder().fail("type param parse error!", 200));
            }
        } else {
            callbackJs(callback, Result.builder().fail("exitLocationBarrier: type param is empty!", 200));
        }
    }

    /**
     * Works like enterLocationBarrier but builds a stay barrier, which also needs timeOfDuration.
     */
    @JSMethod(uiThread = false)
    public void stayLocationBarrier(String type, @Nullable final JSCallback callback) {
        Logger2.debug(TAG, "stayLocationBarrier(),param = " + type);

        if (!TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = JSON.parseObject(type);

                final JSONObject notification = jsonObject.getJSONObject("notification");

                final String key = jsonObject.getString("key");

                String latitudeKey = jsonObject.getString("latitude");

                String longitudeKey = jsonObject.getString("longitude");

                if(TextUtils.isEmpty(latitudeKey) || TextUtils.isEmpty(longitudeKey)) {
                    callbackJs(callback, Result.builder().fail("input parameter error",200));
                    return;
                }

                if (notification == null) {
                    callbackJs(callback,
                            Result.builder().fail("param notification is empty or error!", 200));
                    return;
                }

                String contentTitle = notification.getString("contentTitle");

                String contentText = notification.getString("contentText");

                JSONObject clickAction = notification.getJSONObject("clickAction");

                if (TextUtils.isEmpty(contentTitle)) {
                    callbackJs(callback,
                            Result.builder().fail("param contentTitle is empty or error!", 200));
                    return;
                }

                if (TextUtils.isEmpty(contentText)) {
                    callbackJs(callback,
                            Result.builder().fail("param contentText is empty or error!", 200));
                    return;
                }

                if (clickAction == null) {
                    callbackJs(callback,
                            Result.builder().fail("param clickAction is empty or error!", 200));
                    return;
                }

                String uri = clickAction.getString("uri");

                if (TextUtils.isEmpty(uri)) {
                    callbackJs(callback,
                            Result.builder().fail("param uri is empty or error!", 200));
                    return;
                }

                if (TextUtils.isEmpty(key)) {
                    callbackJs(callback,
                            Result.builder().fail("param key is empty or error!", 200));
                    return;
                }

                double latitude = jsonObject.getDoubleValue("latitude");

                if(latitude < -90 || latitude > 90) {
                    callbackJs(callback, Result.builder().fail("param latitude is  error!",200));
                    return;
                }

                double longitude = jsonObject.getDoubleValue("longitude");

                if(longitude < -180 || longitude > 180){
                    callbackJs(callback, Result.builder().fail("param longitude is  error!",200));
                    return;
                }

                double radius = jsonObject.getDoubleValue("radius");

                if(radius < 200 ) {
                    callbackJs(callback, Result.builder().fail("param radius is less than 200!",200));
                    return;
                }

                // getLongValue gives 0 for a missing field, so a missing value and an explicit 0
                // both fail below; only exactly 0 is rejected here.
                long duration = jsonObject.getLongValue("timeOfDuration");

                if(duration == 0){
                    callbackJs(callback, Result.builder().fail("param timeOfDuration is empty or error!",200));
                    return;
                }

                // The duration is passed to LocationBarrier.stay exactly as parsed.
                AwarenessBarrier barrier = LocationBarrier.stay(latitude, longitude, radius, duration);

                barrierMap.put(key, barrier);
                notificationMap.put(key, notification.toJSONString());

                callbackJs(callback, Result.builder().success("stayLocationBarrier success"));

            } catch (Exception e) {
                Logger2.error(TAG, "stayLocationBarrier: param parse error.");
                callbackJs(callback, Result.builder().fail("type param parse error!", 200));
            }
        } else {
            callbackJs(callback, Result.builder().fail("stayLocationBarrier: type param is empty!", 200));
        }
    }

    static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

}
