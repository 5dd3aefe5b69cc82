/*
 * Wraps the HiAnalytics SDK behind static methods that lazily create one instance registered under
 * a fixed tag, keep its user ID in step with a BiConfig, and send events on the operation channel
 * (type 0) or the maintenance channel (type 1). Each public report method calls setUpId first,
 * then initBI while hasInit is false, then looks the instance up by tag and calls onEvent and/or
 * onReport. Most of these methods are gated by allowReportBI (context, report level 1, non-empty
 * user ID) and some only by a non-empty user ID, while onEvent and onReport(logLevel) have no
 * gate. The static strings set through the setters are context values that addCommonParam copies
 * into parameter maps. reset clears hasInit and runs initBI again.
 */
package com.huawei.qgbase.bireport;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.qgbase.bireport.utils.AppVersionUtils;
import com.huawei.qgbase.log.QGLog;
import com.huawei.qgbase.util.DeviceUtils;
import com.huawei.qgbase.util.SystemPropertiesUtil;

import java.util.LinkedHashMap;
import java.util.Locale;

public class HiAnalyticsManager {

    /**
     * Read with SystemPropertiesUtil.systemPropertiesGet; when the value is non-empty,
     * addCommonParam adds it under "preInstall".
     */
    public static final String LITEGAMES_PREINSTALL = "ro.com.petal.litegames.preinstall";

    private static final String TAG = "HiAnalyticsManager";

    /**
     * miniModeDeal removes this key from parameter maps in mini mode, so that mode sends no user
     * ID in event parameters.
     */
    private static final String KEY_USER_ID = "userId";

    /**
     * miniModeDeal writes "3" under this key when the report level is 3 (mini mode) and "2"
     * otherwise.
     */
    private static final String RUN_MODE = "runMode";

    private static final String RUN_MODE_FULL = "2";

    private static final String RUN_MODE_TRIAL = "3";

    /**
     * Type selector passed to HiAnalytics calls: 0 targets the configuration given through
     * setOperConf and 1 the one given through setMaintConf. initBI builds both from the same
     * HiAnalyticsConfig.
     */
    private static final int CONFIG_TYPE_OPER = 0;

    private static final int CONFIG_TYPE_MAIN = 1;

    /**
     * addUserBrandCust reads this property as a boolean with default false and writes its value as
     * "1" or "0" under useBrandCust.
     */
    private static final String SYS_SET_USE_BRAND_CUST = "hw_sc.product.useBrandCust";

    private static final String APP_USE_BRAND_CUST = "useBrandCust";

    /**
     * initBI registers the SDK instance under this tag and getReportInstance looks it up by it.
     * Every send goes through this tagged instance except the static HiAnalytics.onReport.
     */
    private static final String CONFIG_SERVICE_TAG = "QuickAppAnalytics";

    /**
     * Set true only after initBI gets a non-null instance. Callers read it without the lock, and
     * initBI checks it again under the class lock, so concurrent first calls initialize once.
     * reset sets it back to false.
     */
    private static volatile boolean hasInit = false;

    /**
     * Last user ID handled by setUpId. It starts empty, and getUserId turns "0" into empty, so a
     * config user ID of "" or "0" on the first call changes nothing.
     */
    private static volatile String mUpId = "";
    /**
     * Set through the public setters and copied into parameter maps by addCommonParam. Being
     * volatile, a value written on one thread is visible to the thread that later builds a map.
     */
    private static volatile String mAppId = "";
    private static volatile String mPkgName = "";
    private static volatile String mCallingPkg = "";
    private static volatile String mFaCallingPkg = "";
    private static volatile String sUserEntry = "";

    private static volatile String sFormCardName = "";
    private static volatile String mGepInfo = "";
    private static volatile String mOpenSource = "";
    private static volatile String mPlayerId = "";
    private static volatile String sProviderToken = "";

    /**
     * Takes the unique device ID from DeviceUtils and returns only its realType, which
     * addCommonParam sends as the string deviceIdRealType.
     */
    public static int getDeviceIdRealType(Context context) {
        HwDeviceIdEx.UniqueId uq = DeviceUtils.getUniqueId(context);
        QGLog.d(TAG, "getUniqueId.realType :" + uq.realType);
        return uq.realType;
    }

    /**
     * Works only on non-null, non-empty maps; an empty map comes back unchanged and without the
     * flag. The property is read twice, once for the log and once for the decision.
     */
    private static LinkedHashMap<String, String> addUserBrandCust(LinkedHashMap<String, String> linkedHashMap) {
        if (linkedHashMap != null && !linkedHashMap.isEmpty()) {
            QGLog.i(TAG, "hw_sc.product.useBrandCust :" + SystemPropertiesUtil.getSystemPropertyBoolean(SYS_SET_USE_BRAND_CUST, false));
            if (SystemPropertiesUtil.getSystemPropertyBoolean(SYS_SET_USE_BRAND_CUST, false)) {
                linkedHashMap.put(APP_USE_BRAND_CUST, "1");
            } else {
                linkedHashMap.put(APP_USE_BRAND_CUST, "0");
            }
            QGLog.d(TAG, "addUserBrandCust ：" + linkedHashMap.toString());
        }
        return linkedHashMap;
    }

    /**
     * Fills the map in place and returns it, but a null or empty map is replaced by a new one, so
     * callers must use the return value. Device fields go in first, then flags, then the static
     * context fields, so they overwrite caller values under the same keys. The exception is
     * detail, which is kept when non-empty and otherwise set to "". Example: an incoming {detail:
     * "x", appid: "a"} keeps detail "x" while appid becomes mAppId.
     */
    private static LinkedHashMap<String, String> addCommonParam(Context context, LinkedHashMap<String, String> linkedHashMap, BiConfig biConfig) {
        if (linkedHashMap == null || linkedHashMap.isEmpty()) {
            linkedHashMap = new LinkedHashMap<>();
        }
        linkedHashMap.put("engineVersion", AppVersionUtils.getAppVersion(context));
        linkedHashMap.put("osVersion", Build.VERSION.RELEASE);
        linkedHashMap.put("emuiVersion", "" + EMUISupportUtil.getInstance().getEmuiVersion());
        linkedHashMap.put("model", Build.MODEL);
        linkedHashMap.put("language", Locale.getDefault().getLanguage());
        linkedHashMap.put("region", Locale.getDefault().getCountry());
        linkedHashMap.put("displayId", DeviceUtils.getDisplayId());
        linkedHashMap.put("detail", TextUtils.isEmpty(linkedHashMap.get("detail")) ? "" : linkedHashMap.get("detail"));
        // extChannel, autoModel, openSource and preInstall are added only when they have a value.
        // When a value is absent its key is left out instead of being sent empty.
        if (!TextUtils.isEmpty(DeviceUtils.getExtChannel())) {
            linkedHashMap.put("extChannel", DeviceUtils.getExtChannel());
        }
        linkedHashMap.put("deviceIdRealType", "" + getDeviceIdRealType(context));
        String autoModel = biConfig.getAutoModel();
        if (autoModel != null) {
            linkedHashMap.put("autoModel", autoModel);
        }
        if (!TextUtils.isEmpty(mOpenSource)) {
            linkedHashMap.put("openSource", mOpenSource);
        }
        // addUserBrandCust always acts here because the map already holds entries. miniModeDeal
        // runs after any caller entries, so its runMode value replaces theirs, and in mini mode it
        // removes a userId key.
        addUserBrandCust(linkedHashMap);
        miniModeDeal(linkedHashMap, biConfig);

        linkedHashMap.put("appid", mAppId);
        linkedHashMap.put("pkgName", mPkgName);
        linkedHashMap.put("gepInfo", mGepInfo);
        linkedHashMap.put("callingPkg", mCallingPkg);
        linkedHashMap.put("faCallingPkg", mFaCallingPkg);
        linkedHashMap.put("userEntry", sUserEntry);
        linkedHashMap.put("formCardName", sFormCardName);
        String preInstallKey = SystemPropertiesUtil.systemPropertiesGet(LITEGAMES_PREINSTALL);
        if (!TextUtils.isEmpty(preInstallKey)) {
            linkedHashMap.put("preInstall", preInstallKey);
        }

        linkedHashMap.put("playerId", mPlayerId);
        return linkedHashMap;
    }

    /**
     * Gate for most report paths: it needs a context, a report level of exactly 1 and a non-empty
     * user ID. Because level 1 is required, mini mode (level 3) never passes this gate.
     */
    private static boolean allowReportBI(Context context, BiConfig biConfig) {
        if (context == null) {
            return false;
        }

        if (biConfig.getReportLevel() != 1) {
            return false;
        }

        String upId = biConfig.getUserId();
        if (!TextUtils.isEmpty(upId)) {
            QGLog.d(TAG, "allowReportBI true not service china");
            return true;
        } else {
            QGLog.e(TAG, "service country not china and upid not valid");
            return false;
        }
    }

    /**
     * Same as allowReportBI but without the report-level check. It passes at any level, mini mode
     * included, as long as the user ID is non-empty.
     */
    private static boolean allowReportBIWithoutUserExp(Context context, BiConfig biConfig) {
        if (context == null) {
            QGLog.d(TAG, "context is null or isApkLoader is true, allowReportBIWithoutUserExp return false");
            return false;
        }

        String upId = biConfig.getUserId();
        if (!TextUtils.isEmpty(upId)) {
            QGLog.d(TAG, "allowReportBI true without userExp");
            return true;
        } else {
            QGLog.e(TAG, "service country not china and upid not valid");
            return false;
        }
    }

    /**
     * Normalizes the user ID sent to the SDK: null, "" and "0" all become "".
     */
    private static String getUserId(BiConfig biConfig) {
        String userId = biConfig.getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "0")) {
            userId = "";
        }
        return userId;
    }

    /**
     * Builds and registers the tagged instance once. If the SDK already reports the tag as
     * initialized, its cached data is cleared first. Optional identifiers are set only when
     * non-empty, and the user ID is skipped in mini mode. When refresh returns null, hasInit stays
     * false and the next report call tries again.
     */
    private static synchronized void initBI(Context context, BiConfig biConfig) {
        if (hasInit) {
            return;
        }
        if (context == null) {
            QGLog.e(TAG, "initBi failed context is null");
            return;
        }

        if (com.huawei.hianalytics.process.HiAnalyticsManager.getInitFlag(CONFIG_SERVICE_TAG)) {
            QGLog.i(TAG, "init flag true. clear cached data.");
            com.huawei.hianalytics.process.HiAnalyticsManager.clearCachedData();
        }
        HiAnalyticsConfig config = getHiAnalyticsConfig(biConfig);
        // The same config is used for both channels. refresh registers the instance under
        // CONFIG_SERVICE_TAG, which is how getReportInstance finds it.
        HiAnalyticsInstance instance = new HiAnalyticsInstance.Builder(context).setOperConf(config).setMaintConf(config).refresh(CONFIG_SERVICE_TAG);
        if (instance != null) {
            instance.setAccountBrandId("");
            if (!isMiniMode(biConfig)) {
                instance.setUpid(CONFIG_TYPE_OPER, getUserId(biConfig));
            }
            String manufacturerName = biConfig.getHandsetManufacturer();
            if (!TextUtils.isEmpty(manufacturerName)) {
                QGLog.d(TAG, "initBI MANUFACTURER:" + manufacturerName);
                instance.setHandsetManufacturer(manufacturerName);
            }
            String hansetBrandname = biConfig.getHandsetBrandId();
            if (!TextUtils.isEmpty(hansetBrandname)) {
                QGLog.d(TAG, "initBI BRAND:" + hansetBrandname);
                instance.setHansetBrandId(hansetBrandname);
            }
            String appBrandId = biConfig.getAppBrandId();
            if (!TextUtils.isEmpty(appBrandId)) {
                instance.setAppBrandId(appBrandId);
            }

            String oaid = biConfig.getOAID();
            if (!TextUtils.isEmpty(oaid)) {
                instance.setOAID(CONFIG_TYPE_OPER, oaid);
            }
            hasInit = true;
        } else {
            QGLog.e(TAG, "refresh instance failed.");
        }
    }

    /**
     * Report level 3 is mini mode: the instance gets no upid, and addCommonParam maps carry
     * runMode "3" and no userId.
     */
    private static boolean isMiniMode(BiConfig biConfig) {
        return biConfig.getReportLevel() == 3;
    }

    /**
     * Returns null until initBI has succeeded; every caller then skips the send.
     */
    private static HiAnalyticsInstance getReportInstance() {
        HiAnalyticsInstance sInstance = com.huawei.hianalytics.process.HiAnalyticsManager.getInstanceByTag(CONFIG_SERVICE_TAG);
        if (sInstance == null) {
            QGLog.e(TAG, "getReportInstance instance is null.");
        }
        return sInstance;
    }

    /**
     * The collect URL is set unconditionally, while imei and udid are set only when non-empty.
     */
    private static HiAnalyticsConfig getHiAnalyticsConfig(BiConfig biConfig) {
        HiAnalyticsConfig.Builder builder = new HiAnalyticsConfig.Builder();
        String url = biConfig.getCollectUrl();
        QGLog.d(TAG, "collectUrl:" + url);
        builder.setCollectURL(url);
        String imei = biConfig.getImei();
        if (!TextUtils.isEmpty(imei)) {
            QGLog.d(TAG, "set Imei or vudid: " + imei);
            builder.setImei(imei);
        }
        String udid = biConfig.getUdid();
        if (!TextUtils.isEmpty(udid)) {
            QGLog.d(TAG, "set udid: " + udid);
            builder.setUdid(udid);
        }
        return builder.build();
    }

    /**
     * Sends the user ID to the instance only when it differs from the cached mUpId. On the first
     * report the instance may not exist yet, so mUpId is updated but nothing is sent; initBI,
     * which callers run next, then sets the upid itself. Example: a config ID of "0" becomes "",
     * which equals the initial mUpId, so the method returns at once. In mini mode the cache is
     * still updated but no upid is sent.
     */
    private static void setUpId(BiConfig biConfig) {
        String userId = getUserId(biConfig);
        if (TextUtils.equals(mUpId, userId)) {
            return;
        }
        QGLog.d(TAG, "userId changed, need setUpid.");
        mUpId = userId;
        HiAnalyticsInstance sInstance = getReportInstance();
        if (sInstance != null && !isMiniMode(biConfig)) {
            sInstance.setUpid(CONFIG_TYPE_OPER, getUserId(biConfig));
        }
    }

    private static void miniModeDeal(LinkedHashMap<String, String> linkedHashMap, BiConfig biConfig) {
        if (isMiniMode(biConfig)) {
            linkedHashMap.put(RUN_MODE, RUN_MODE_TRIAL);
            linkedHashMap.remove(KEY_USER_ID);
        } else {
            linkedHashMap.put(RUN_MODE, RUN_MODE_FULL);
        }
    }

    /**
     * Records one event on the channel given by logLevel, with no report gate and no upload. If
     * context is null, initBI does nothing and the lookup by tag decides whether the event goes
     * out.
     */
    public static void onEvent(Context context, BiConfig biConfig, int logLevel, String eventId, LinkedHashMap<String, String> linkedHashMap) {
        setUpId(biConfig);
        if (!hasInit) {
            initBI(context, biConfig);
        }
        QGLog.d(TAG, "onEvent " + logLevel + " " + eventId + " " + linkedHashMap);
        HiAnalyticsInstance sInstance = getReportInstance();
        if (sInstance != null) {
            sInstance.onEvent(logLevel, eventId, linkedHashMap);
        } else {
            QGLog.e(TAG, "onEvent instance is null");
        }
    }

    /**
     * Uploads through the static v2 HiAnalytics.onReport, not through the tagged instance, and
     * only when allowReportBI passes.
     */
    public static void onReport(Context context, BiConfig biConfig) {
        if (allowReportBI(context, biConfig)) {
            setUpId(biConfig);
            if (!hasInit) {
                initBI(context, biConfig);
            }
            HiAnalytics.onReport();
        }
    }

    /**
     * Ungated upload of the channel given by logLevel.
     */
    public static void onReport(Context context, BiConfig biConfig, int logLevel) {
        setUpId(biConfig);
        if (!hasInit) {
            initBI(context, biConfig);
        }
        QGLog.d(TAG, "onReport " + logLevel);
        HiAnalyticsInstance sInstance = getReportInstance();
        if (sInstance != null) {
            sInstance.onReport(logLevel);
        } else {
            QGLog.e(TAG, "onReport instance is null");
        }
    }

    /**
     * Records the event with the two-argument onEvent and then uploads the operation channel
     * straight away. allowReportBI is evaluated twice here, once for the log.
     */
    public static void onEventAndReport(Context context, BiConfig biConfig, String eventId, LinkedHashMap<String, String> linkedHashMap) {
        QGLog.d(TAG, "allowReportBI :" + allowReportBI(context, biConfig));
        if (allowReportBI(context, biConfig)) {
            setUpId(biConfig);
            if (!hasInit) {
                initBI(context, biConfig);
            }
            HiAnalyticsInstance sInstance = getReportInstance();
            if (sInstance != null) {
                sInstance.onEvent(eventId, linkedHashMap);
                sInstance.onReport(CONFIG_TYPE_OPER);
            }
            QGLog.d(TAG, "onEventAndReport " + eventId + " " + linkedHashMap);
        }
    }

    /**
     * Same sequence as onEventAndReport, but gated by allowReportBIWithoutUserExp, so the report
     * level is ignored.
     */
    public static void onEventAndReportWithoutUserExp(Context context, BiConfig biConfig, String eventId, LinkedHashMap<String, String> linkedHashMap) {
        if (allowReportBIWithoutUserExp(context, biConfig)) {
            setUpId(biConfig);
            QGLog.d(TAG, "onEventAndReportWithoutUserExp " + eventId);
            if (!hasInit) {
                initBI(context, biConfig);
            }
            QGLog.d(TAG, "onEventAndReportWithoutUserExp " + eventId + " " + linkedHashMap);
            HiAnalyticsInstance sInstance = getReportInstance();
            if (sInstance != null) {
                sInstance.onEvent(eventId, linkedHashMap);
                sInstance.onReport(CONFIG_TYPE_OPER);
            }
        }
    }

    /**
     * Records a maintenance-channel event but starts no upload, unlike maintainOnEventAndReport.
     */
    public static void onlyMaintainOnEvent(Context context, BiConfig biConfig, String eventId, LinkedHashMap<String, String> linkedHashMap) {
        if (allowReportBI(context, biConfig)) {
            setUpId(biConfig);
            if (!hasInit) {
                initBI(context, biConfig);
            }
            QGLog.d(TAG, "onEventAndReportWithUserExp " + eventId + " " + linkedHashMap);
            HiAnalyticsInstance sInstance = getReportInstance();
            if (sInstance != null) {
                sInstance.onEvent(CONFIG_TYPE_MAIN, eventId, linkedHashMap);
            }
        }
    }

    /**
     * Maintenance-channel counterpart of onEventAndReportWithoutUserExp: records the event, then
     * uploads type 1, gated only by a non-empty user ID.
     */
    public static void maintainOnEventAndReportWithoutUserExp(Context context, BiConfig biConfig, String eventId, LinkedHashMap<String, String> linkedHashMap) {
        if (allowReportBIWithoutUserExp(context, biConfig)) {
            setUpId(biConfig);
            if (!hasInit) {
                initBI(context, biConfig);
            }
            HiAnalyticsInstance sInstance = getReportInstance();
            if (sInstance != null) {
                sInstance.onEvent(CONFIG_TYPE_MAIN, eventId, linkedHashMap);
                sInstance.onReport(CONFIG_TYPE_MAIN);
            }
            QGLog.d(TAG, "onlyMaintainOnEventAndReport " + eventId + " " + linkedHashMap);
        }
    }

    /**
     * Records a maintenance-channel event and uploads it, only when allowReportBI passes, which
     * requires report level 1.
     */
    public static void maintainOnEventAndReport(Context context, BiConfig biConfig, String eventId, LinkedHashMap<String, String> linkedHashMap) {
        if (allowReportBI(context, biConfig)) {
            setUpId(biConfig);
            if (!hasInit) {
                initBI(context, biConfig);
            }
            HiAnalyticsInstance sInstance = getReportInstance();
            if (sInstance != null) {
                sInstance.onEvent(CONFIG_TYPE_MAIN, eventId, linkedHashMap);
                sInstance.onReport(CONFIG_TYPE_MAIN);
            }
            QGLog.d(TAG, "onlyOperatioOnEventAndReport " + eventId + " " + linkedHashMap);
        }
    }

    /**
     * hasInit is cleared even when context is null; in that case the next report call that has a
     * context does the initialization.
     */
    public static void reset(Context context, BiConfig biConfig) {
        hasInit = false;
        if (context == null) {
            return;
        }
        initBI(context, biConfig);
    }

    /**
     * Values set through these setters only affect maps built by addCommonParam after the call;
     * they do not change the SDK instance.
     */
    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public static void setCallingPkg(String callingPkg) {
        mCallingPkg = callingPkg;
    }

    public static void setFaCallingPkg(String faCallingPkg) {
        mFaCallingPkg = faCallingPkg;
    }

    public static String getCallingPkg() {
        return mCallingPkg;
    }

    public static String getFaCallingPkg() {
        return mFaCallingPkg;
    }

    public static String getUserEntry() {
        return sUserEntry;
    }

    public static void setUserEntry(String userEntry) {
        sUserEntry = userEntry;
    }

    public static void setFormCardName(String formCardName) {
        sFormCardName = formCardName;
    }

    public static String getFormCardName() {
        return sFormCardName;
    }

    public static String getProviderToken() {
        return sProviderToken;
    }

    public static void setProviderToken(String providerToken) {
        sProviderToken = providerToken;
    }

    public static String getGepInfo() {
        return mGepInfo;
    }

    public static void setGepInfo(String info) {
        mGepInfo = info;
    }

    public static String getOpenSource() {
        return mOpenSource;
    }

    public static void setOpenSource(String openSource) {
        HiAnalyticsManager.mOpenSource = openSource;
    }

    public static String getPlayerId() {
        return mPlayerId;
    }

    public static void setPlayerId(String playerId) {
        HiAnalyticsManager.mPlayerId = playerId;
    }
}
