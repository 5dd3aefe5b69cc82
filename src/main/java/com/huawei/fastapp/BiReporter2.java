/*
 * Wraps the HiAnalytics SDK for quick-app event reporting through static helpers that share two
 * volatile fields. Most public report methods follow the same order: a consent gate
 * (canReportWithUserData or canReportAnonymously), then syncUpid, then initBi when not yet
 * initialized, then fetching the instance by INSTANCE_TAG and calling onEvent and/or onReport on
 * it. addCommonParams enriches event properties with device, locale, channel, trace and run-mode
 * fields before they are sent. reinit clears the initialized flag so that the next initBi rebuilds
 * the instance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * BI  report class
 *
 */

public class BiReporter2 {
    public static final String LOG_TAG = "HiAnalyticsManager";
    /**
     * Set to true only inside initBi once the SDK instance is built; report methods read it
     * without a lock, and the synchronized initBi checks it again.
     */
    public static volatile boolean initialized = false;
    /**
     * Holds the last normalized upid pushed by syncUpid; starting at "" means an empty or "0" user
     * id on the first call returns early without touching the SDK.
     */
    public static volatile String lastUpid = "";
    /**
     * The int passed to setUpid and onReport for normal reports, while MODE_ALTERNATE is the int
     * used by the two ...WithUserExp paths that pass a mode to onEvent.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final String INSTANCE_TAG = "QuickAppAnalytics";
    public static final String KEY_USE_BRAND_CUST = "useBrandCust";
    public static final String KEY_RUN_MODE = "runMode";
    /**
     * Written under KEY_RUN_MODE by applyRunMode, with "3" for mini mode and "2" otherwise.
     */
    public static final String RUN_MODE_NORMAL = "2";
    public static final String RUN_MODE_MINI = "3";
    public static final String KEY_USER_ID = "userId";
    public static final String PROPERTY_USE_BRAND_CUST = "hw_sc.product.useBrandCust";

    /**
     * A null or empty map is returned unchanged, so an event sent with no properties gets no
     * common fields either.
     */
    public static LinkedHashMap<String, String> addCommonParams(Context context,
        LinkedHashMap<String, String> params, BiConfig biConfig) {
        if (params == null || params.isEmpty()) {
            return params;
        }

        params.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        params.put("engineVersion", AppUtils2.getVersionName(context));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("emuiVersion", EmuiVersionUtil.getInstance().getEmuiLevel() + "");
        params.put("model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("region", Locale.getDefault().getCountry());
        params.put("displayId", DeviceInfoUtil2.getDisplayId());
        // Keeps the detail key always present, turning an absent or empty value into "".
        params.put("detail", TextUtils.isEmpty(params.get("detail")) ? "" : params.get("detail"));
        params.put("isRomVersion", "false");
        if (!TextUtils.isEmpty(DeviceInfoUtil2.getExtChannel())) {
            params.put("extChannel", DeviceInfoUtil2.getExtChannel());
        }
        // The int from BiConfig is stored as text, for example 2 becomes "2".
        params.put("deviceIdRealType", getDeviceIdType(biConfig) + "");

        // Only a null value is skipped; an empty string is still written.
        String autoModel = biConfig.getAutoModel();
        if (autoModel != null) {
            params.put("autoModel", autoModel);
        }

        String subChannel = StartInfo.INSTANCE.getSubChannel();
        if (!TextUtils.isEmpty(subChannel)) {
            params.put("subChannel", subChannel);
        }

        // The traceId is filled only when the caller gave none. The quick app's package is tried
        // first, taken from appPackageName or else from QuickAppInfo2, and the host context
        // package is tried after it. For example, with no traceId or appPackageName and a quick
        // app "com.a" whose trace is "t1", the result is appPackageName=com.a and traceId=t1. If
        // "com.a" has no trace, the host package's trace is used and appPackageName stays unset.
        String traceId = "";
        if (TextUtils.isEmpty(params.get("traceId"))) {
            String appPackage = params.get("appPackageName");
            if (TextUtils.isEmpty(appPackage)) {
                appPackage = QuickAppInfo2.getInstance().getPackageName();
            }

            traceId = TraceIdStore.getTraceId(appPackage);
            if (!TextUtils.isEmpty(traceId) && TextUtils.isEmpty(params.get("appPackageName"))) {
                params.put("appPackageName", appPackage);
            }

            if (TextUtils.isEmpty(traceId)) {
                traceId = TraceIdStore.getTraceId(context.getPackageName());
            }

            params.put("traceId", traceId);
        }

        // applyRunMode runs last so that, in mini mode, any userId the caller put in the map is
        // removed before the map is returned.
        addBrandCustParam(params);
        applyRunMode(params, biConfig);

        return params;
    }

    /**
     * Writes "1" when the system property is true and "0" otherwise, with false as the default
     * when it can't be read; a null or empty map is returned unchanged.
     */
    public static LinkedHashMap<String, String> addBrandCustParam(LinkedHashMap<String, String> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return parameters;
        }
        new StringBuilder().append("hw_sc.product.useBrandCust :")
                .append(ActivityUtils.getSystemBooleanProperty(PROPERTY_USE_BRAND_CUST, false));
        if (ActivityUtils.getSystemBooleanProperty(PROPERTY_USE_BRAND_CUST, false)) {
            parameters.put(KEY_USE_BRAND_CUST, "1");
        } else {
            parameters.put(KEY_USE_BRAND_CUST, "0");
        }
        new StringBuilder().append("addUserBrandCust ：").append(parameters.toString());
        return parameters;
    }

    /**
     * Returns true only for a non-null context, a run outside the APK loader and a report level of
     * exactly 1, and then only in China or when a user id is set. A mini-mode config (level 3) is
     * therefore always rejected.
     */
    public static boolean canReportWithUserData(Context context, BiConfig config) {
        if (context == null) {
            return false;
        }
        if (QAEnvironment.isApkLoader()) {
            return false;
        }

        if (config.getReportLevel() != 1) {
            return false;
        }
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return true;
        }

        if (!TextUtils.isEmpty(config.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * Unlike canReportWithUserData, the report level is not checked. In China it always passes;
     * elsewhere it needs a non-empty user id.
     */
    public static boolean canReportAnonymously(Context context, BiConfig config) {
        if (context == null) {
            return false;
        }
        if (QAEnvironment.isApkLoader()) {
            return false;
        }

        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            if (TextUtils.isEmpty(config.getUserId())) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    public static int getDeviceIdType(BiConfig config) {
        return config.getDeviceRealType();
    }

    /**
     * The collect URL is always set, while the IMEI and UDID are passed only when non-empty, so
     * empty values leave the builder's defaults in place.
     */
    public static HiAnalyticsConfig buildConfig(BiConfig config) {
        HiAnalyticsConfig.Builder builder = new HiAnalyticsConfig.Builder();
        new StringBuilder().append("collectUrl:").append(config.getCollectUrl());
        builder.setCollectURL(config.getCollectUrl());
        String imei = config.getImei();
        if (!TextUtils.isEmpty(imei)) {
            new StringBuilder().append("set Imei or vudid: ").append(imei);
            builder.setImei(imei);

        }

        String udid = config.getUdid();
        if (!TextUtils.isEmpty(udid)) {
            new StringBuilder().append("set udid: ").append(udid);
            builder.setUdid(udid);
        }
        return builder.build();
    }

    /**
     * Returns null when no instance exists for the tag yet, and every caller checks for that
     * before using it.
     */
    public static HiAnalyticsInstance getReportInstance() {
        HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(INSTANCE_TAG);
        if (instance == null) {
            FastLogUtils.eF(LOG_TAG, "getReportInstance instance is null.");
        }
        return instance;
    }

    /**
     * Normalizes a null, empty or "0" user id to "", so these cases all compare equal in syncUpid.
     */
    public static String getUpid(BiConfig biConfig) {
        String upid = biConfig.getUserId();
        if (TextUtils.isEmpty(upid) || TextUtils.equals(upid, "0")) {
            upid = "";
        }
        return upid;
    }

    /**
     * A null context returns without setting initialized, so a later report call tries again.
     */
    public static synchronized void initBi(Context context, BiConfig config) {
        if (initialized) {
            return;
        }

        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "initBi failed context is null");
            return;
        }

        // If the SDK already has an init flag for this tag, its cached data is cleared before the
        // instance is refreshed.
        if (HiAnalyticsManager.getInitFlag(INSTANCE_TAG)) {
            FastLogUtils.iF(LOG_TAG, "init flag true. clear cached data.");
            HiAnalyticsManager.clearCachedData();
        }

        // The same config serves as both the operation and the maintenance configuration of the
        // instance.
        final HiAnalyticsConfig hiConfig = buildConfig(config);

        // init the HiAnalytics instance
        final HiAnalyticsInstance instance = new HiAnalyticsInstance.Builder(context).setOperConf(hiConfig).setMaintConf(hiConfig).refresh(INSTANCE_TAG);
        // initialized stays false when refresh returns null, so a later call can retry the setup.
        if (instance != null) {
            // The account brand id starts as "" and is replaced when the asynchronous query
            // answers; a null answer is stored as "".
            instance.setAccountBrandId("");
            HwIdAccountHelper2 helper = new HwIdAccountHelper2();
            helper.queryAccountBrand(context, new HwIdAccountHelper2.Callback2<String>() {
                @Override
                public void onResult(String result) {
                    new StringBuilder().append("get account brand id result.").append(result);
                    if (result == null) {
                        result = "";
                    }
                    instance.setAccountBrandId(result);
                }
            });

            // No upid is set in mini mode, which matches applyRunMode dropping userId from the
            // properties.
            if (!isMiniMode(config)) {
                instance.setUpid(MODE_DEFAULT, getUpid(config));
            }

            // Manufacturer, handset brand and app brand ids are each applied only when non-empty.
            String manufacturer = config.getHandsetManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                new StringBuilder().append("initBI MANUFACTURER:").append(manufacturer);
                instance.setHandsetManufacturer(manufacturer);
            }

            String brandId = config.getHandsetBrandId();
            if (!TextUtils.isEmpty(brandId)) {
                new StringBuilder().append("initBI BRAND:").append(brandId);
                instance.setHansetBrandId(brandId);
            }

            String appBrandId = config.getAppBrandId();
            if (!TextUtils.isEmpty(appBrandId)) {
                instance.setAppBrandId(appBrandId);
            }
            initialized = true;
        }
    }

    /**
     * Mini mode means a report level of exactly 3.
     */
    public static boolean isMiniMode(BiConfig biConfig) {
        return biConfig.getReportLevel() == 3;
    }

    /**
     * Expects a non-null map; addCommonParams only reaches this call after its null and empty
     * check.
     */
    public static void applyRunMode(LinkedHashMap<String, String> params, BiConfig biConfig) {
        if (isMiniMode(biConfig)) {
            params.put(KEY_RUN_MODE, RUN_MODE_MINI);
            params.remove(KEY_USER_ID);
        } else {
            params.put(KEY_RUN_MODE, RUN_MODE_NORMAL);
        }

        new StringBuilder().append("miniModeDeal : ").append(params.toString());
    }

    /**
     * Runs no consent gate and no addCommonParams, so the properties go to the SDK exactly as
     * given, together with the numeric event id.
     */
    public static void onEvent(Context context, BiConfig config, int eventId, String eventName, LinkedHashMap<String, String> properties) {
        syncUpid(config);
        if (!initialized) {
            initBi(context, config);
        }
        new StringBuilder().append("onEvent ").append(eventId).append(" ").append(eventName).append(" ").append(properties);
        HiAnalyticsInstance hiAnalyticsInstance = getReportInstance();
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.onEvent(eventId, eventName, properties);
        }
    }

    /**
     * Records the enriched event and then reports it immediately with MODE_DEFAULT.
     */
    public static void onEventAndReportWithUserExp(Context context,
        BiConfig config, String eventName, LinkedHashMap<String, String> properties) {
        if (!canReportWithUserData(context, config)) {
            return;
        }

        syncUpid(config);
        if (!initialized) {
            initBi(context, config);
        }
        new StringBuilder().append("onEventAndReportWithUserExp ").append(eventName).append(" ").append(properties);
        HiAnalyticsInstance hiAnalyticsInstance = getReportInstance();
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.onEvent(eventName, addCommonParams(context, properties, config));
            hiAnalyticsInstance.onReport(MODE_DEFAULT);
        }
    }

    /**
     * Same flow as onEventAndReportWithUserExp, but gated by canReportAnonymously, so it can run
     * at a report level other than 1.
     */
    public static void onEventAndReportWithoutUserExp(Context context,
        BiConfig config, String eventName, LinkedHashMap<String, String> properties) {
        if (!canReportAnonymously(context, config)) {
            return;
        }

        syncUpid(config);
        new StringBuilder().append("onEventAndReportWithoutUserExp ").append(eventName);
        if (!initialized) {
            initBi(context, config);
        }
        new StringBuilder().append("onEventAndReportWithoutUserExp ").append(eventName).append(" ").append(properties);
        HiAnalyticsInstance hiAnalyticsInstance = getReportInstance();
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.onEvent(eventName, addCommonParams(context, properties, config));
            hiAnalyticsInstance.onReport(MODE_DEFAULT);
        }
    }

    /**
     * Flushes through the static HiAnalytics.onReport rather than through the tagged instance.
     */
    public static void onReportCached(Context context, BiConfig config) {
        if (!canReportWithUserData(context, config)) {
            return;
        }

        syncUpid(config);
        if (!initialized) {
            initBi(context, config);
        }
        HiAnalytics.onReport();
    }

    /**
     * Reports with the caller's priority and runs no consent gate.
     */
    public static void onReport(Context context, BiConfig config, int priority) {
        syncUpid(config);

        if (!initialized) {
            initBi(context, config);
        }
        new StringBuilder().append("onReport ").append(priority);
        HiAnalyticsInstance hiAnalyticsInstance = getReportInstance();
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.onReport(priority);
        }
    }

    /**
     * Only records the event under MODE_ALTERNATE; nothing is reported until a later onReport
     * call.
     */
    public static void onEventWithUserExp(Context context, BiConfig config, String eventName, LinkedHashMap<String, String> properties) {
        if (!canReportWithUserData(context, config)) {
            return;
        }

        syncUpid(config);
        if (!initialized) {
            initBi(context, config);
        }
        new StringBuilder().append("onEventAndReportWithUserExp ").append(eventName).append(" ").append(properties);
        HiAnalyticsInstance hiAnalyticsInstance = getReportInstance();
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.onEvent(MODE_ALTERNATE, eventName, addCommonParams(context, properties, config));
        }
    }

    /**
     * Records and reports under MODE_ALTERNATE, where onEventAndReportWithUserExp uses
     * MODE_DEFAULT.
     */
    public static void onEventAndReportWithUserExpPriority(Context context,
        BiConfig config, String eventName, LinkedHashMap<String, String> properties) {
        if (!canReportWithUserData(context, config)) {
            return;
        }

        syncUpid(config);
        if (!initialized) {
            initBi(context, config);
        }
        new StringBuilder().append("onEventAndReportWithUserExp ").append(eventName).append(" ").append(properties);
        HiAnalyticsInstance hiAnalyticsInstance = getReportInstance();
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.onEvent(MODE_ALTERNATE, eventName, addCommonParams(context, properties, config));
            hiAnalyticsInstance.onReport(MODE_ALTERNATE);
        }
    }

    /**
     * The flag is cleared even for a null context, so the next report method will call initBi
     * again.
     */
    public static void reinit(Context context, BiConfig config) {
        initialized = false;
        if (context == null) {
            return;
        }
        initBi(context, config);

    }

    /**
     * lastUpid is updated before the instance is checked; if no instance exists yet, initBi sets
     * the upid itself when it builds one.
     */
    public static void syncUpid(BiConfig config) {
        String upid = getUpid(config);
        if (TextUtils.equals(lastUpid, upid)) {
            return;
        }
        lastUpid = upid;
        HiAnalyticsInstance hiAnalyticsInstance = getReportInstance();
        if (hiAnalyticsInstance != null) {
            if (!isMiniMode(config)) {
                hiAnalyticsInstance.setUpid(MODE_DEFAULT, getUpid(config));
            }
        }
    }
}
