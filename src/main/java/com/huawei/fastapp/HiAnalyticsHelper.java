/*
 * Connects the quick app engine to the HiAnalytics SDK. A shared collector instance registered
 * under INSTANCE_TAG is built lazily from a BiConfig. The event methods check the report level,
 * the country and the user id before they add device and app fields and send. Every instance-based
 * path calls refreshUpid and then initBi when needed, so the first event also performs setup;
 * initialized and currentUpid are static state shared by all callers. In mini mode (report level
 * 3) the user id is removed from events and the upid is never set on the instance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.LiteInitParams;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.LinkedHashMap;
import java.util.Locale;

public class HiAnalyticsHelper {
    public static final String TAG = "HiAnalyticsManager";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_USER = 1;
    // quick app analytics instance name
    public static final String INSTANCE_TAG = "QuickAppAnalytics";

    public static final String KEY_USE_BRAND_CUST = "useBrandCust";
    public static final String KEY_RUN_MODE = "runMode";
    public static final String RUN_MODE_NORMAL = "2";
    public static final String RUN_MODE_MINI = "3";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_BRAND_CUST_PRODUCT = "hw_sc.product.useBrandCust";

    /**
     * Last upid pushed to the instance. It starts empty, so an empty upid on the first refresh
     * causes no setUpid call.
     */
    public static volatile String currentUpid = "";

    /**
     * Set only after initBi has built a non-null instance. It is volatile so the unsynchronized
     * checks in callers see the value written inside the synchronized initBi.
     */
    public static volatile boolean initialized = false;

    /**
     * Adds device, locale, engine and channel fields to the caller's map in place and returns that
     * same map. A null or empty map is returned untouched, so an event with no params gets no
     * common fields, no brand flag and no run mode. Existing keys are overwritten, except detail,
     * which is kept when non-empty and otherwise becomes an empty string.
     */
    public static LinkedHashMap<String, String> fillCommonParams(Context context,
        LinkedHashMap<String, String> params, BiConfig biConfig) {
        if (params == null || params.isEmpty()) {
            return params;
        }
        // The country is the effective country code from the shared config holder, not the
        // locale's region, which is added separately below.
        params.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        params.put("engineVersion", AppUtils2.getVersionName(context));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("emuiVersion", EmuiVersionUtil.getInstance().getEmuiLevel() + "");
        params.put("model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("region", Locale.getDefault().getCountry());
        params.put("displayId", DeviceInfoUtil2.getDisplayId());
        params.put("detail", TextUtils.isEmpty(params.get("detail")) ? "" : params.get("detail"));
        params.put("isRomVersion", "false");
        // extChannel, autoModel and subChannel are written only when a value exists, so an absent
        // value leaves any caller entry for that key in place.
        if (!TextUtils.isEmpty(DeviceInfoUtil2.getExtChannel())) {
            params.put("extChannel", DeviceInfoUtil2.getExtChannel());
        }
        params.put("deviceIdRealType", getDeviceIdType(biConfig) + "");
        String selfModel = biConfig.getAutoModel();
        if (selfModel != null) {
            params.put("autoModel", selfModel);
        }
        String subChannel = StartInfo.INSTANCE.getSubChannel();
        if (!TextUtils.isEmpty(subChannel)) {
            params.put("subChannel", subChannel);
        }
        // A caller-supplied traceId is kept. Otherwise the trace id is looked up for the event's
        // appPackageName, or for the running quick app's package when none is given.
        // appPackageName is filled in only if that lookup succeeds and the caller gave none; a
        // failed lookup falls back to the trace id of the host context's own package. Example: no
        // appPackageName, and quick app com.a has a trace id, so appPackageName=com.a and its
        // trace id are both added.
        if (TextUtils.isEmpty(params.get("traceId"))) {
            String appPkgName = params.get("appPackageName");
            if (TextUtils.isEmpty(appPkgName)) {
                appPkgName = QuickAppInfo2.getInstance().getPackageName();
            }
            String currentAppId = TraceIdStore.getTraceId(appPkgName);
            if (!TextUtils.isEmpty(currentAppId) && TextUtils.isEmpty(params.get("appPackageName"))) {
                params.put("appPackageName", appPkgName);
            }
            if (TextUtils.isEmpty(currentAppId)) {
                currentAppId = TraceIdStore.getTraceId(context.getPackageName());
            }
            params.put("traceId", currentAppId);
        }

        // Runs last so that the brand flag and runMode override any caller values, and so that
        // mini mode removes userId after everything else is set.
        addBrandCust(params);
        applyMiniMode(params, biConfig);
        return params;
    }

    /**
     * Writes useBrandCust as "1" or "0" from the system property flag, with false passed as the
     * default. It has the same null or empty early return as fillCommonParams.
     */
    public static LinkedHashMap<String, String> addBrandCust(LinkedHashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return params;
        }
        if (IntentUtils.getSystemBoolean(KEY_BRAND_CUST_PRODUCT, false)) {
            params.put(KEY_USE_BRAND_CUST, "1");
        } else {
            params.put(KEY_USE_BRAND_CUST, "0");
        }
        return params;
    }

    /**
     * Refused for a null context or under the APK loader, and allowed only when the report level
     * equals MODE_USER (1). Inside China that is enough; elsewhere a non-empty user id is also
     * required. Mini mode (level 3) therefore always fails this check.
     */
    public static boolean canReportWithUserExp(Context context, BiConfig biConfig) {
        if (context == null || (QAEnvironment.isApkLoader())) {
            return false;
        }
        if (biConfig.getReportLevel() != MODE_USER) {
            return false;
        }
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return true;
        }
        return !TextUtils.isEmpty(biConfig.getUserId());
    }

    /**
     * Looser check that ignores the report level. It is refused for a null context or under the
     * APK loader, always allowed in China, and elsewhere allowed only with a non-empty user id.
     */
    public static boolean canReportWithoutUserExp(Context context, BiConfig biConfig) {
        if (context == null || QAEnvironment.isApkLoader()) {
            return false;
        }
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return !TextUtils.isEmpty(biConfig.getUserId());
        }
        return true;
    }

    public static int getDeviceIdType(BiConfig biConfig) {
        return biConfig.getDeviceRealType();
    }

    /**
     * initBi uses this one config for both operation and maintenance. The collect URL is always
     * set; the IMEI and UDID only when non-empty.
     */
    public static HiAnalyticsConfig buildConfig(BiConfig biConfig) {
        HiAnalyticsConfig.Builder builder = new HiAnalyticsConfig.Builder();
        builder.setCollectURL(biConfig.getCollectUrl());
        // get Imei
        String imei = biConfig.getImei();
        if (!TextUtils.isEmpty(imei)) {
            builder.setImei(imei);
        }

        String udid = biConfig.getUdid();
        if (!TextUtils.isEmpty(udid)) {
            builder.setUdid(udid);
        }
        return builder.build();
    }

    /**
     * Returns null, after logging, when no instance is registered under INSTANCE_TAG, for example
     * before initBi has succeeded. Every caller here checks for null.
     */
    public static HiAnalyticsInstance getReportInstance() {
        HiAnalyticsInstance reportAnalyticsInstance = HiAnalyticsManager.getInstanceByTag(INSTANCE_TAG);
        if (reportAnalyticsInstance == null) {
            FastLogUtils.eF(TAG, "getReportInstance instance is null.");
        }
        return reportAnalyticsInstance;
    }

    /**
     * An empty id and the literal "0" both give "", so "0" is never used as a upid.
     */
    public static String getUpid(BiConfig biConfig) {
        String upid = biConfig.getUserId();
        return TextUtils.isEmpty(upid) || TextUtils.equals(upid, "0") ? "" : upid;
    }

    /**
     * Synchronized, and it rechecks initialized so that concurrent first events build the instance
     * once. A null context returns without setting the flag, as does a null result from refresh,
     * so the next call tries again. If the SDK already reports this tag as initialized, its cached
     * data is cleared before the refresh.
     */
    public static synchronized void initBi(Context context, BiConfig biConfig) {
        if (initialized) {
            return;
        }
        if (context == null) {
            FastLogUtils.eF(TAG, "initBi failed context is null");
            return;
        }
        // init flag true, clear cached data.
        if (HiAnalyticsManager.getInitFlag(INSTANCE_TAG)) {
            FastLogUtils.iF(TAG, "init flag true. clear cached data.");
            HiAnalyticsManager.clearCachedData();
        }
        HiAnalyticsConfig hiAnalyticsConfig = buildConfig(biConfig);
        HiAnalyticsInstance hiAnalyticsInstance =
            new HiAnalyticsInstance.Builder(context).setOperConf(hiAnalyticsConfig)
                .setMaintConf(hiAnalyticsConfig)// maintenance plan
                .refresh(INSTANCE_TAG);
        if (hiAnalyticsInstance != null) {
            // The account brand is reset to empty first and overwritten when the asynchronous
            // query answers; a null answer is stored as an empty string.
            hiAnalyticsInstance.setAccountBrandId("");
            new HwIdAccountHelper2().queryAccountBrand(context, new HwIdAccountHelper2.Callback2<String>() {
                @Override
                public void onResult(String result) {
                    if (result == null) {
                        result = "";
                    }
                    hiAnalyticsInstance.setAccountBrandId(result);
                }
            });
            // Mini mode leaves the upid unset; otherwise the filtered id from getUpid is used.
            if (!isMiniMode(biConfig)) {
                hiAnalyticsInstance.setUpid(MODE_DEFAULT, getUpid(biConfig));
            }
            // set the handset manufacturer
            String businessVendor = biConfig.getHandsetManufacturer();
            // Vendor, handset brand and app brand are each applied only when non-empty, so the SDK
            // keeps its own values for any that are missing.
            if (!TextUtils.isEmpty(businessVendor)) {
                hiAnalyticsInstance.setHandsetManufacturer(businessVendor);
            }
            // set the brand
            String businessBrand = biConfig.getHandsetBrandId();
            if (!TextUtils.isEmpty(businessBrand)) {
                hiAnalyticsInstance.setHansetBrandId(businessBrand);
            }
            // set the app brand id
            String appBrandId = biConfig.getAppBrandId();
            if (!TextUtils.isEmpty(appBrandId)) {
                hiAnalyticsInstance.setAppBrandId(appBrandId);
            }
            initialized = true;
        }
    }

    /**
     * Report level 3 marks mini mode. This is a different value from MODE_USER, which the
     * user-experience check requires.
     */
    public static boolean isMiniMode(BiConfig biConfig) {
        return biConfig.getReportLevel() == 3;
    }

    /**
     * Example: at level 3, runMode becomes "3" and any userId entry is removed; at any other
     * level, runMode is "2" and userId is kept. The map must be non-null.
     */
    public static void applyMiniMode(LinkedHashMap<String, String> params, BiConfig biConfig) {
        if (isMiniMode(biConfig)) {
            params.put(KEY_RUN_MODE, RUN_MODE_MINI);
            params.remove(KEY_USER_ID);
        } else {
            params.put(KEY_RUN_MODE, RUN_MODE_NORMAL);
        }
    }

    /**
     * Records the event as type MODE_DEFAULT with common fields, then asks the instance to send
     * type MODE_DEFAULT data.
     */
    public static void onEventAndReportWithUserExp(Context context, BiConfig biConfig, String eventId,
        LinkedHashMap<String, String> params) {
        if (canReportWithUserExp(context, biConfig)) {
            refreshUpid(biConfig);
            if (!initialized) {
                initBi(context, biConfig);
            }
            HiAnalyticsInstance reportInstance = getReportInstance();
            if (reportInstance != null) {
                reportInstance.onEvent(eventId, fillCommonParams(context, params, biConfig));
                reportInstance.onReport(MODE_DEFAULT);
            }
        }
    }

    /**
     * Same flow as the user-experience variant, but checked by canReportWithoutUserExp, so it
     * works at any report level.
     */
    public static void onEventAndReportWithoutUserExp(Context context, BiConfig biConfig, String eventId,
        LinkedHashMap<String, String> params) {
        if (canReportWithoutUserExp(context, biConfig)) {
            refreshUpid(biConfig);
            if (!initialized) {
                initBi(context, biConfig);
            }
            HiAnalyticsInstance reportInstance = getReportInstance();
            if (reportInstance != null) {
                reportInstance.onEvent(eventId, fillCommonParams(context, params, biConfig));
                reportInstance.onReport(MODE_DEFAULT);
            }
        }
    }

    /**
     * Flushes through the static HiAnalytics API rather than the tagged instance, after the same
     * check and lazy setup; no event is added.
     */
    public static void reportNow(Context context, BiConfig biConfig) {
        if (canReportWithUserExp(context, biConfig)) {
            refreshUpid(biConfig);
            if (!initialized) {
                initBi(context, biConfig);
            }
            HiAnalytics.onReport();
        }
    }

    /**
     * No reporting check: it refreshes the upid, sets up if needed and sends data of the given
     * type.
     */
    public static void onReport(Context context, BiConfig biConfig, int mode) {
        refreshUpid(biConfig);
        if (!initialized) {
            initBi(context, biConfig);
        }
        HiAnalyticsInstance reportInstance = getReportInstance();
        if (reportInstance != null) {
            reportInstance.onReport(mode);
        }

    }

    /**
     * No reporting check and no common fields: the params reach the instance exactly as given,
     * under the caller's type.
     */
    public static void onEvent(Context context, BiConfig biConfig, int mode, String eventId,
        LinkedHashMap<String, String> params) {
        refreshUpid(biConfig);
        if (!initialized) {
            initBi(context, biConfig);
        }
        HiAnalyticsInstance reportInstance = getReportInstance();
        if (reportInstance != null) {
            reportInstance.onEvent(mode, eventId, params);
        }
    }

    /**
     * Records an operation event (type 0) through the static HiAnalytics API, with no checks or common fields.
     */
    public static void onEvent(String eventId, LinkedHashMap<String, String> params) {
        HiAnalytics.onEvent(MODE_DEFAULT, eventId, params);
    }

    /**
     * Records a maintenance event (type 1) through the static HiAnalytics API, with no checks or common fields.
     */
    public static void onEventMaint(String eventId, LinkedHashMap<String, String> params) {
        HiAnalytics.onEvent(MODE_USER, eventId, params);
    }

    /**
     * Records a type MODE_USER event with common fields but does not send it; a later onReport
     * sends it.
     */
    public static void onlyOperatioOnEvent(Context context, BiConfig biConfig, String eventId,
        LinkedHashMap<String, String> params) {
        if (canReportWithUserExp(context, biConfig)) {
            refreshUpid(biConfig);
            if (!initialized) {
                initBi(context, biConfig);
            }
            HiAnalyticsInstance reportInstance = getReportInstance();
            if (reportInstance != null) {
                reportInstance.onEvent(MODE_USER, eventId, fillCommonParams(context, params, biConfig));
            }
        }
    }

    /**
     * Records a type MODE_USER event and sends type MODE_USER data straight away.
     */
    public static void onEventAndReportImmediately(Context context, BiConfig biConfig, String eventId,
        LinkedHashMap<String, String> params) {
        if (canReportWithUserExp(context, biConfig)) {
            refreshUpid(biConfig);
            if (!initialized) {
                initBi(context, biConfig);
            }
            HiAnalyticsInstance reportInstance = getReportInstance();
            if (reportInstance != null) {
                reportInstance.onEvent(MODE_USER, eventId, fillCommonParams(context, params, biConfig));
                reportInstance.onReport(MODE_USER);
            }
        }
    }

    /**
     * Clears the flag even when the context is null, so the next event call runs initBi again;
     * with a context it sets up again at once.
     */
    public static void resetAndInit(Context context, BiConfig biConfig) {
        initialized = false;
        if (context == null) {
            return;
        }
        initBi(context, biConfig);
    }

    /**
     * setUpid runs only when the filtered id changes. currentUpid is updated before the instance
     * check, so a change seen while no instance exists, or in mini mode, is not pushed by a later
     * refresh with the same id.
     */
    public static void refreshUpid(BiConfig biConfig) {
        String upid = getUpid(biConfig);
        if (TextUtils.equals(currentUpid, upid)) {
            return;
        }
        currentUpid = upid;
        HiAnalyticsInstance reportInstance = getReportInstance();
        if (reportInstance != null && !isMiniMode(biConfig)) {
            reportInstance.setUpid(MODE_DEFAULT, getUpid(biConfig));
        }
    }

    /**
     * Sets up the game component's collector: an instance under the params' service tag that sends
     * to their HA url.
     */
    public static void init(LiteInitParams params) {
        // Independent of initBi: it touches neither initialized nor INSTANCE_TAG, and one config
        // serves both operation and maintenance.
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(params.getHAUrl()).build();
        new HiAnalyticsInstance.Builder(params.getContext()).setOperConf(config).setMaintConf(config)
            .refresh(params.getServiceTag());
    }
}
