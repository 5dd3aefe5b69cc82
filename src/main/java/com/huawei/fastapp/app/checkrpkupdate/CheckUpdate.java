/*
 * Schedules and dispatches update work for the host engine and for single rpk packages. Engine
 * checks go through UpdateSdkAPI with one of two callbacks: SelectUpdateCallBack for throttled
 * optional checks, and MustUpdateCallBack for a required upgrade when the app market activity
 * cannot be used. Rpk update checks and open-event reports build string parameter maps and hand
 * them to RpkRequestTask. Throttling state lives in SpHelper as last-check timestamps under
 * separate keys, so the weekly engine check, the weekly manager check and the daily whitelist
 * check each keep their own clock. Methods that cast the context to Activity must be given an
 * Activity.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.p;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.OpenRpkCallBack;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.RpkBiReporter;
import com.huawei.fastapp.SpHelper;
import com.huawei.fastapp.app.bean.AppInfo;
import com.huawei.fastapp.app.management.ManagementExecutor;
import com.huawei.fastapp.app.management.ManagementUtil;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.app.utils.DeviceModelUtil;
import com.huawei.fastapp.app.utils.FileUtil;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.utils.DeviceIdUtils;
import com.huawei.fastapp.utils.FileDirUtil;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CheckUpdate {
    private static final String TAG = "CheckUpdate";

    private static final String THIRD_UPDATE_ACTION = "com.huawei.appmarket.intent.action.ThirdUpdateAction";
    private static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";
    private static final String PACKAGE_NAME_EXTRA = "APP_PACKAGENAME";

    /**
     * Each time key stores the System.currentTimeMillis() value of the last check that was
     * started; HAS_CHECK_KEY instead holds the skip-once flag used by SelectUpdateCallBack.
     */
    private static final String CHECK_TIME_KEY = "checktime";
    private static final String HAS_CHECK_KEY = "hascheck";
    private static final String CHECK_TIME_FROM_MANAGER_KEY = "checktime_from_manager";
    private static final String CHECK_TIME_WHITELIST_KEY = "checktime_withelist";

    /**
     * Passed to SelectUpdateCallBack so that it shows the update dialog directly instead of
     * running the skip-once handling.
     */
    private static final int MANAGER_UPDATE_TYPE = 2;

    /**
     * The week is 604,800,000 ms and still fits in an int, as does the day at 86,400,000 ms; both
     * are widened to long when compared with timestamp differences.
     */
    private static final int ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private static final String DEFAULT_VERSION = "1";

    /**
     * Holds the result of the last market lookup in upgradeVersion, which is the only place that
     * writes it.
     */
    private static boolean hasAppMarket;

    /**
     * Builds the string map for an rpk.upgrade request that describes the device, the client and
     * the single rpk in appInfo. Device and locale values come from DeviceModelUtil, and the
     * service country is stored under both zone and serviceCountry.
     */
    public static Map<String, String> buildRpkUpdateParams(AppInfo appInfo, Context context) {
        HashMap index_5_1_rpkupdate_map = new HashMap(11);
        String serviceZone = FastAppConfigHolder.INSTANCE.getServiceCountry();
        index_5_1_rpkupdate_map.put("method", "rpk.upgrade");
        index_5_1_rpkupdate_map.put("phoneType", DeviceModelUtil.getPhoneType());
        index_5_1_rpkupdate_map.put("androidVer", DeviceModelUtil.getAndroidVersion());
        index_5_1_rpkupdate_map.put("emuiApiLevel", DeviceModelUtil.getEmuiVersion());
        index_5_1_rpkupdate_map.put("serviceType", "28");
        index_5_1_rpkupdate_map.put("zone", serviceZone);
        index_5_1_rpkupdate_map.put("locale", DeviceModelUtil.getLocale(context));
        index_5_1_rpkupdate_map.put("engineVer", appInfo.getEngineVersion() + "");
        // The rpk list is sent as a JSON array string with one object, versionCode as text; for
        // com.example.demo, version 3, name 1.0 the value is like
        // [{"pkgName":"com.example.demo","versionCode":"3","versionName":"1.0"}].
        JSONObject rpksJson = new JSONObject();
        rpksJson.put("pkgName", appInfo.getPkgName());
        rpksJson.put("versionCode", appInfo.getVersionCode() + "");
        rpksJson.put("versionName", appInfo.getVersionName());
        JSONArray jArr = new JSONArray();
        jArr.add(rpksJson);
        index_5_1_rpkupdate_map.put("rpks", jArr.toJSONString());
        int rpkType = RpkUtils.getSupportRpkType(context);
        Logger2.i(TAG, "checkRpkUpdate type: " + rpkType);
        index_5_1_rpkupdate_map.put("supportRpkType", String.valueOf(rpkType));
        index_5_1_rpkupdate_map.put("serviceCountry", serviceZone);
        index_5_1_rpkupdate_map.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        index_5_1_rpkupdate_map.put("clientPackage", context.getPackageName());
        // The sign entry is added only when ApplicationWrapper.d() is non-null; otherwise the map
        // has no sign key at all.
        if (ApplicationWrapper.d() != null) {
            index_5_1_rpkupdate_map
                    .put("sign", "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        return index_5_1_rpkupdate_map;
    }

    /**
     * Releases the callback registered with UpdateSdkAPI; startUpdateService does the same before
     * it starts the service.
     */
    public static void releaseUpdateCallBack() {
        UpdateSdkAPI.releaseCallBack();
    }

    /**
     * Runs at most one optional engine check per week. Example: with the last check at t, a call
     * at t plus 8 days gives a difference above ONE_WEEK_MILLIS, so the check runs, while a call
     * at t plus 6 days does nothing. A missing timestamp reads as -1 and always counts as over
     * time.
     */
    public static void checkEngineUpdate(final Context context) {
        Logger2.d(TAG, "checkEngineUpdate");
        long checkTime = SpHelper.getInstance(context).getLong(CHECK_TIME_KEY, -1);
        long currentTime = System.currentTimeMillis();
        boolean isOverTime = (-1 == checkTime || currentTime - checkTime > ONE_WEEK_MILLIS);

        // The timestamp is written before the check starts, so a check that later fails still uses
        // up the week.
        if (isOverTime) {
            SpHelper.getInstance(context).putLong(CHECK_TIME_KEY, currentTime);
        }

        // The context must be an Activity, because the SDK call is posted to its UI thread.
        if (isOverTime) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The one-argument constructor leaves updateType at 0, so results go through
                    // the skip-once handling in handleUpdateInfo.
                    SelectUpdateCallBack callBack = new SelectUpdateCallBack(context);
                    UpdateSdkAPI.setServiceZone(FastAppConfigHolder.INSTANCE.getServiceCountry());
                    UpdateSdkAPI.checkClientOTAUpdate(context, callBack, false, 0, false);
                }
            });
        }
    }

    /**
     * Obtains a service token through RpkBiReporter, then sends an rpk.open report from
     * ManagementExecutor. On failure, a report without a token is sent only outside China. On
     * success with an empty token, an empty token is sent outside China and nothing is sent inside
     * China. Any other success sends the token.
     */
    public static void uploadOpenRpkBi(final Context context, final String pkgName, final String appId,
            final String source) {
        Logger2.d(TAG, " openRpkBIupload ");
        if (context == null) {
            Logger2.e(TAG, "openRpkBIupload context is null");
            return;
        }
        new RpkBiReporter().report(context, new OpenRpkCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                ManagementExecutor.getInstance().execute(() -> {
                    // super refers to the OpenRpkCallBack implementation, and it runs before any
                    // report is sent.
                    super.onFail(errorCode, errorMsg);
                    if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                        reportOpenRpkBi(context, pkgName, appId, source, "");
                    }
                });
            }

            @Override
            public void onSuccess(String token) {
                ManagementExecutor.getInstance().execute(() -> {
                    String serviceToken = token;
                    super.onSuccess(serviceToken);
                    if (TextUtils.isEmpty(serviceToken)) {
                        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                            // An empty token makes reportOpenRpkBi leave out the authorization
                            // entry.
                            serviceToken = "";
                        } else {
                            return;
                        }
                    }
                    reportOpenRpkBi(context, pkgName, appId, source, serviceToken);
                });
            }
        });
    }

    /**
     * Builds an rpk.open map and passes it to RpkRequestTask with type 1 and no callback, while
     * checkRpkUpdate passes 0 and a callback. An empty pkgName stops the report; appId and source
     * are put in as given, even when null.
     */
    public static void reportOpenRpkBi(@NonNull Context context, String pkgName, String appId, String source,
            String token) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger2.e(TAG, "openRpkBIReport params error");
            return;
        }

        HashMap index_5_1_rpkupdate_map = new HashMap(13);
        index_5_1_rpkupdate_map.put("method", "rpk.open");
        index_5_1_rpkupdate_map.put("phoneType", DeviceModelUtil.getPhoneType());
        index_5_1_rpkupdate_map.put("androidVer", DeviceModelUtil.getAndroidVersion());
        index_5_1_rpkupdate_map.put("emuiVer", DeviceModelUtil.getEmuiVersion());
        index_5_1_rpkupdate_map.put("pkgName", pkgName);
        index_5_1_rpkupdate_map.put("appId", appId);
        index_5_1_rpkupdate_map.put("deviceId", DeviceIdUtils.getDeviceId(context));
        index_5_1_rpkupdate_map.put("engineVer", "1.078");
        index_5_1_rpkupdate_map.put("serviceType", "28");
        index_5_1_rpkupdate_map.put("serviceCountry", FastAppConfigHolder.INSTANCE.getServiceCountry());
        index_5_1_rpkupdate_map.put("source", source);
        Logger2.d(TAG, "openRpkBIReport source " + source);
        index_5_1_rpkupdate_map.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        index_5_1_rpkupdate_map.put("clientPackage", context.getPackageName());

        // The authorization entry is a JSON string that holds the token, deviceType 0 and the
        // device id. It is present only for a non-empty token.
        if (!TextUtils.isEmpty(token)) {
            JSONObject authObject = new JSONObject();
            authObject.put("serviceToken", token);
            authObject.put("deviceType", "0");
            authObject.put("deviceId", DeviceIdUtils.getDeviceId(context));
            index_5_1_rpkupdate_map.put("authorization", authObject.toJSONString());
        }
        p.b.a(new RpkRequestTask(context, index_5_1_rpkupdate_map, 1, null));
    }

    /**
     * Requests the supported country list when the daily interval has passed or isForce is set. It
     * returns early when ManagementUtil.isSkipCheck is true or the service country is null or
     * empty. It reads the whitelist timestamp, which only checkWhitelistUpdate writes, so both
     * checks follow the same daily clock.
     */
    public static void checkSupportCountryListUpdate2(final Context context, boolean isForce) {
        if (ManagementUtil.isSkipCheck(context)) {
            return;
        }
        String serviceCountry = FastAppConfigHolder.INSTANCE.getServiceCountry();

        if (serviceCountry == null || TextUtils.isEmpty(serviceCountry)) {
            return;
        }

        long checkTime = SpHelper.getInstance(context).getLong(CHECK_TIME_WHITELIST_KEY, -1);
        long currentTime = System.currentTimeMillis();
        boolean isOverTime = (-1 == checkTime || currentTime - checkTime > ONE_DAY_MILLIS || isForce);

        Logger2.i(TAG, "checkSupportCountryListUpdate isOevrtime=" + isOverTime);

        if (isOverTime) {
            SupportCountry supportCountry = new SupportCountry(context);
            Logger2.i(TAG, "---requestSupportCountryList---in---checkSupportCountryListUpdate()---");
            supportCountry.requestSupportCountryList();
        }
    }

    /**
     * Refreshes the whitelist at most once a day unless isForce is set, by posting a
     * WhiteListUpdateTask to the Activity's UI thread. The latch is passed on to
     * WhiteListCallBack, which counts it down only on a non-empty successful result; the early
     * returns here leave it untouched. After a non-forced run fails, WhiteListCallBack calls this
     * method again with isForce true.
     */
    public static void checkWhitelistUpdate(final Context context, boolean isForce, CountDownLatch latch) {
        if (ManagementUtil.isSkipCheck(context)) {
            return;
        }
        String serviceCountry = FastAppConfigHolder.INSTANCE.getServiceCountry();

        if (serviceCountry == null || TextUtils.isEmpty(serviceCountry)) {
            return;
        }

        long checkTime = SpHelper.getInstance(context).getLong(CHECK_TIME_WHITELIST_KEY, -1);
        long currentTime = System.currentTimeMillis();
        boolean isOverTime = (-1 == checkTime || currentTime - checkTime > ONE_DAY_MILLIS || isForce);

        // With isForce the timestamp is rewritten even within the day, which restarts the daily
        // interval from now.
        if (isOverTime) {
            SpHelper.getInstance(context).putLong(CHECK_TIME_WHITELIST_KEY, currentTime);

        }
        Logger2.i(TAG, "checkWhitelistUpdate isOevrtime=" + isOverTime);

        if (isOverTime) {
            ((Activity) context).runOnUiThread(new WhiteListUpdateTask(context, latch, isForce));
        }
    }

    public static void checkRpkUpdate(AppInfo appInfo, Context context, RpkUpdateManager.UpdateCallback callback) {
        // A null appInfo returns without invoking the callback, so a caller waiting on it gets no
        // result.
        if (appInfo == null) {
            return;
        }
        Map<String, String> updateParamsMap = buildRpkUpdateParams(appInfo, context);
        p.b.a(new RpkRequestTask(context, updateParamsMap, 0, callback), "checkRpkUpdate_thread");
    }

    /**
     * Asks the app market to update packageName through its third-party update action, started for
     * result with request code 1. If no activity matches or setPackage throws, it falls back to
     * the SDK check with the true flag and MustUpdateCallBack, the same path upgradeVersion takes
     * when no market is installed.
     */
    private static void startThirdUpdate(String packageName, Context context) {
        Intent intent = new Intent(THIRD_UPDATE_ACTION);
        intent.putExtra(PACKAGE_NAME_EXTRA, packageName);

        try {
            intent.setPackage(APP_MARKET_PACKAGE);
            Logger2.e(TAG, "callAppDownload");
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException | IllegalArgumentException exception) {
            Logger2.e(TAG, "goHiappUpgrade failed, activity not found or setPackage exception.");
            MustUpdateCallBack callBack = new MustUpdateCallBack(context);
            UpdateSdkAPI.setServiceZone(FastAppConfigHolder.INSTANCE.getServiceCountry());
            UpdateSdkAPI.checkClientOTAUpdate(context, callBack, true, 0, false);
        }
    }

    /**
     * Returns true when PackageManager finds the package. A null context or an empty name returns
     * false without a lookup.
     */
    private static boolean isPackageExist(Context context, String packageName) {
        if (null != context && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException exception) {
                return false;
            }
        } else {
            Logger2.e(TAG, "isExsitOfPackage: context or packageName is null.");
            return false;
        }
    }

    /**
     * Weekly engine check started from the manager. It is throttled under its own key, so it does
     * not share the week with checkEngineUpdate.
     */
    public static void checkEngineUpdateFromManager(final Context context) {
        long checkTime = SpHelper.getInstance(context).getLong(CHECK_TIME_FROM_MANAGER_KEY, -1);
        long currentTime = System.currentTimeMillis();
        boolean isOverTime = (-1 == checkTime || currentTime - checkTime > ONE_WEEK_MILLIS);

        if (isOverTime) {
            SpHelper.getInstance(context).putLong(CHECK_TIME_FROM_MANAGER_KEY, currentTime);
        }

        Logger2.i(TAG, "checkEngineUpdateFromManager isOevrtime=" + isOverTime);

        if (isOverTime) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // MANAGER_UPDATE_TYPE makes the callback show any update dialog directly, with
                    // no skip-once step.
                    SelectUpdateCallBack callBack = new SelectUpdateCallBack(context,
                            MANAGER_UPDATE_TYPE);
                    UpdateSdkAPI.setServiceZone(FastAppConfigHolder.INSTANCE.getServiceCountry());
                    UpdateSdkAPI.checkClientOTAUpdate(context, callBack, false, 0, false);
                }
            });
        }
    }

    /**
     * Releases the SDK callback first. It then starts RpkUpdateService with
     * RpkUpdateManager.appInfo as the rpkUpdateInfo extra when that info has a package name; a
     * failure to start is logged and ignored.
     */
    public static void startUpdateService(final Context context) {
        UpdateSdkAPI.releaseCallBack();
        Logger2.v(TAG, " startUpdateService" + RpkUpdateManager.appInfo.getPkgName());
        if (!TextUtils.isEmpty(RpkUpdateManager.appInfo.getPkgName())) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, "com.huawei.fastapp.app.checkrpkupdate.RpkUpdateService");
                intent.putExtra("rpkUpdateInfo", RpkUpdateManager.appInfo);
                context.startService(intent);
            } catch (Exception e) {
                Logger2.w(TAG, "startUpdateService error");
            }
        } else {
            // With no package name nothing is updated, and the directory that FileDirUtil.getDir
            // returns for these arguments is deleted inside a Runnable given to p.b.a.
            p.b.a(new Runnable() {
                @Override
                public void run() {
                    File updatedir = FileDirUtil.getDir(context, "", false, true);
                    Logger2.d(TAG, "deleteFile ");
                    FileUtil.deleteFile(updatedir);
                }
            });
        }
    }

    /**
     * Entry point for a required engine upgrade. With the app market installed it delegates to
     * startThirdUpdate; otherwise it runs the SDK check with the true flag and MustUpdateCallBack.
     */
    public static void upgradeVersion(Context context) {
        hasAppMarket = isPackageExist(context, APP_MARKET_PACKAGE);
        if (hasAppMarket) {
            startThirdUpdate(context.getPackageName(), context);
        } else {
            MustUpdateCallBack callBack = new MustUpdateCallBack(context);
            UpdateSdkAPI.setServiceZone(FastAppConfigHolder.INSTANCE.getServiceCountry());
            UpdateSdkAPI.checkClientOTAUpdate(context, callBack, true, 0, false);
        }
        Logger2.i(TAG, "upgrade version!");
    }

    /**
     * Handles results of a required engine check. It shows a toast for a failed check or an
     * already-latest version, and it finishes the Activity when the SDK reports
     * compulsoryUpdateCancel.
     */
    public static class MustUpdateCallBack implements CheckUpdateCallBack {
        private Context context;

        public MustUpdateCallBack(Context context2) {
            this.context = context2;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (null != intent) {
                // Missing extras read as -99 and false, so an intent without a status shows no
                // toast and finishes nothing.
                int status = intent.getIntExtra("status", -99);
                int rst = intent.getIntExtra("failcause", -99);
                boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                try {
                    if (status == 6) {
                        Logger2.e(TAG, "onUpdateInfo CHECK_FAILED");
                        Toast toast = Toast.makeText(context, R.string.upgrade_error, Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (status == 3) {
                        Logger2.d(TAG, "onUpdateInfo latest version");
                        Toast toast = Toast.makeText(context, R.string.fastapp_last_version_already, Toast.LENGTH_LONG);
                        toast.show();
                    }
                    // The parsed upgrade info is marked with dev type 1 and only logged here; this
                    // callback shows no dialog.
                    Serializable serializable = intent.getSerializableExtra("updatesdk_update_info");
                    ApkUpgradeInfo info = IntentUtils
                            .parseSerializable(serializable, ApkUpgradeInfo.class, true);
                    if (info != null) {
                        info.setDevType_(1);
                        Logger2.e(TAG,
                                "onUpdateInfo status: " + status + ",failcause: " + rst + ",isExit: " + isExit
                                        + ", info.");
                    }
                } catch (Exception exception) {
                    Logger2.e(TAG, "get value from intent exception");
                }
                Logger2.i(TAG, "onUpdateInfo status: " + status + ",failcause: " + rst + ",isExit: " + isExit);
                // The finish step sits after the try block, so it still runs when reading the
                // update info threw.
                if (isExit) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    } else {
                        Logger2.e(TAG, "context cannot cast Activity");
                    }
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (null != intent) {
                int downloadcode = intent.getIntExtra("downloadStatus", -99);
                int installstate = intent.getIntExtra("installState", -99);
                int installtype = intent.getIntExtra("installType", -99);
                Logger2.e(TAG,
                        "onMarketInstallInfo installState: " + installstate + ",installType: " + installtype
                                + ",downloadCode: " + downloadcode);
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            Logger2.e(TAG, "onMarketStoreError responseCode: " + responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            Logger2.e(TAG, "onUpdateStoreError responseCode: " + responseCode);
        }
    }

    /**
     * Handles results of optional checks. updateType chooses between the direct dialog for manager
     * checks and the skip-once handling of handleUpdateInfo.
     */
    public static class SelectUpdateCallBack implements CheckUpdateCallBack {
        private Context context;

        private int updateType;

        public SelectUpdateCallBack(Context context2) {
            this.context = context2;
        }

        public SelectUpdateCallBack(Context context, int updateType) {
            this.context = context;
            this.updateType = updateType;
        }

        /**
         * Shows the SDK update dialog only when the extra is an ApkUpgradeInfo. Any other value,
         * or an exception while reading it, shows nothing.
         */
        private void showUpdateDialogFromIntent(Intent intent) {
            try {
                Serializable serializable = intent.getSerializableExtra("updatesdk_update_info");
                if (serializable instanceof ApkUpgradeInfo) {
                    ((ApkUpgradeInfo) serializable).setDevType_(1);
                    UpdateSdkAPI.showUpdateDialog(context, (ApkUpgradeInfo) serializable, false);
                }
            } catch (Exception exception) {
                Logger2.e(TAG, "get value from intent exception");
            }
        }

        private void handleUpdateInfo(Intent intent, int status, int rst) {
            // An already notified update (status 7) is skipped once, then shown on the following check
            boolean hasCheck = SpHelper.getInstance(context).getBoolean(HAS_CHECK_KEY, false);
            Logger2.d(TAG, "status " + status + "hascheck " + hasCheck);
            // Trace: status 7 with the flag false stores true and returns. The next result, of any
            // status, clears the flag and goes on to the dialog. A status other than 7 with the
            // flag false goes straight on.
            if (hasCheck) {
                SpHelper.getInstance(context).putBoolean(HAS_CHECK_KEY, false);
            } else if (7 == status) {
                SpHelper.getInstance(context).putBoolean(HAS_CHECK_KEY, true);
                return;
            }

            // The cancel extra is read only for the log lines; this path never finishes the
            // Activity.
            boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            try {
                Serializable serializable = intent.getSerializableExtra("updatesdk_update_info");
                if (serializable instanceof ApkUpgradeInfo) {
                    ((ApkUpgradeInfo) serializable).setDevType_(1);
                    UpdateSdkAPI.showUpdateDialog(context, (ApkUpgradeInfo) serializable, false);
                    Logger2.i(TAG,
                            "onUpdateInfo status: " + status + ",failcause: " + rst + ",isExit: " + isExit
                                    + ",updateInfo");
                }
            } catch (Exception exception) {
                Logger2.e(TAG, "get value from intent exception");
            }

            Logger2.i(TAG, "onUpdateInfo status: " + status + ",failcause: " + rst + ",isExit: " + isExit);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (null != intent) {
                // -99 marks a missing extra and is passed on as it is.
                int status = intent.getIntExtra("status", -99);
                int rst = intent.getIntExtra("failcause", -99);
                if (updateType == MANAGER_UPDATE_TYPE) {
                    showUpdateDialogFromIntent(intent);
                } else {
                    handleUpdateInfo(intent, status, rst);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (null != intent) {
                int downloadcode = intent.getIntExtra("downloadStatus", -99);
                int installstate = intent.getIntExtra("installState", -99);
                int installtype = intent.getIntExtra("installType", -99);

                Logger2.e(TAG,
                        "onMarketInstallInfo installState: " + installstate + ",installType: " + installtype
                                + ",downloadCode: " + downloadcode);
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            Logger2.e(TAG, "onMarketStoreError responseCode: " + responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            Logger2.e(TAG, "onUpdateStoreError responseCode: " + responseCode);
        }
    }
}
