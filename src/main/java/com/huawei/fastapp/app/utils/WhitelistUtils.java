/*
 * Reads a remotely delivered configuration from two stores: a JSON document held as a string under
 * "key_fasy_app_whitelist" and read through FastAppPreferenceManager, and an MMKV store opened as
 * "white_list". Getters read their source on every call, and all except getRpkCallAllowedPkgMap
 * parse it again each time. On empty or unparsable input most getters log, may send a
 * "localGetFail" report through reportLocalGetFail, and return a fallback such as an empty list,
 * -1, null or a constant. Instance methods serve IFastAppWhiteList through the stored context,
 * while static helpers take a Context. Only persistCenterShortCutPolicy writes back to storage,
 * and it runs on a background executor.
 */
package com.huawei.fastapp.app.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.DfxQuickAppReport;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.app.management.bean.WhitelistBean;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.UnionMenuShowOrHideWhiteListUtils;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ErrorInfo3;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IFastAppWhiteList over the stored configuration. Instance getters reach storage
 * through appContext, while the static helpers ignore it and use the Context they are given.
 */
public class WhitelistUtils implements IFastAppWhiteList {
    public static final String LOG_TAG = "WhitelistUtils";

    /**
     * ENABLED_VALUE and DISABLED_VALUE are the two results of getWebToDesktopSwitch and the values
     * isProtectEnabled compares against. Any nonzero switch in the config maps to ENABLED_VALUE.
     */
    public static final int ENABLED_VALUE = 1;

    public static final int DISABLED_VALUE = 0;
    public static final String KEY_JS_JUMP_STATUS = "jsJumpStatus";

    public static final String KEY_JUMP_FEATURE_FLAGS = "jumpFeatureFlags";
    public static final String KEY_SPLASH_ADS_SOURCE_CHANNEL = "SplashAdsSourceChannel";
    public static final String KEY_WEB_TO_DESKTOP_SWITCH = "webToDesktopSwitch";
    public static final String KEY_IS_SUPPORT_GET_VALUE_OF_URL = "f_r_ag_u";
    public static final String KEY_FORBIDDEN_QUICK_APPS = "forbiddenQuickApps";
    public static final String KEY_BLOCK_QUICK_APP_LIST = "blockQuickAppList";
    public static final String KEY_PUSH_BLOCK_QUICK_APP_LIST = "pushBlockQuickAppList";
    public static final String KEY_QUICK_APPS = "quickApps";
    public static final String KEY_API_ACCESS_ENANLE = "f_a_e_t";
    public static final String KEY_CENTER_SHORTCUT_POLICY = "centerShortCutCreationPolicy";
    public static final String KEY_POLICY = "policy";
    public static final String KEY_FILTER_DEVICE_ID = "filterDeviceId";
    public static final String KEY_APK_REGENERATED_RPKS = "ApkRegeratedRpks";
    public static final String KEY_INCLUDE = "include";
    public static final String KEY_EXCLUDE = "exclude";
    public static final String ALLOW_ALL = "allowAll";
    public static final String KEY_SHORTCUT_DIALOG_TEXT = "shortcutDialogText";
    public static final String KEY_THIRD_AD_URL = "f_tad_c";
    public static final String AGD_ALLOWED_RPK = "agdAllowedRpk";
    public static final String HW_APP_ALLOW_LIST = "hwAppAllowList";
    public static final String KEY_BANNER_NOTIFICATION_LIST = "bannerNotificationList";
    public static final String KEY_ADB_BLOCKED_H5_QUICKAPP_LIST = "adBlockedH5QuickappList";
    /**
     * Returned by getBackCheckTime when the MMKV store has no "backCheckTime" entry.
     */
    public static final int BACK_CHECK_TIME_FALLBACK = 4;
    public static final int BACK_CHECK_TIME_DEFAULT = 4;
    public static final String KEY_CHECK_INTERVAL_HOURS = "checkIntervalHours";
    public static final String KEY_DOWNLOAD_CONFIG = "downloadConfig";
    public static final String KEY_RPK_DOWNLOAD_CONFIG = "rpkDownloadConfig";
    public static final String KEY_PREPARSED_DOMAIN_LIST = "preparsedDomainList";
    public static final String KEY_EXPOSURE_THRESHOLD = "exposureThreshold";
    public static final String CUSTOM_MENU_LIST = "customMenuList";
    public static final String KEY_RPK_CALL_ALLOWED_PKG = "rpkCallAllowedPkg";
    public static final String KEY_NO_RECORD_RPK = "noRecordRpk";
    public static final String KEY_FEATURES_WHITE_LIST = "featuresWhiteList";
    public static final String KEY_ANTI_ADDICTION_ALLOW_LIST = "antiAddictionAllowList";
    public static final String KEY_THRESHOLD_TIME_TO_DESKTOP = "thresholdTimeToDesktop";
    public static final String KEY_SHORTCUT_BUTTON = "f_sc_btn";
    public static final String KEY_SHORTCUT_NOT_PROMPT_COUNTRY_LIST = "shortcutNotPromptCountryList";
    public static final String KEY_ALLOW_WEB_RPK_LIST = "allowWebRpkList";
    public static final String KEY_NAVIGATOR_JUMP_POLICY = "navigatorJumpPolicy";
    public static final String PAY_RESULT_AD_WHITE_LIST = "payResultAdWhiteList";
    public static final String PAY_RESULT_AD_SLOT_ID_KEY = "payResultAdSlotId";
    public static final String HONOR_NATIVE_AD_POLICY = "honorNativeAdPolicy";
    public static final String SWAN_ALLOW_CALLER = "swanAllowCaller";
    public static final String IPV6_POLICY = "ipv6Policy";
    public static final String KEY_APP_WHITE_LIST = "appWhiteList";
    public static final String KEY_DYNAMIC_CODE_WHITE_LIST = "dynamicCodeWhiteList";
    public static final String KEY_PROTECT_SWITCH = "protectSwitch";
    public static final String ALL_FILTER_FIELD = "all";
    public static final String F_SB_ATL = "f_sb_atl";
    public static final String F_AB_OTL = "f_ab_otl";
    public static final String ADB_VALUE_TYPE = "adButtonValueType";
    /**
     * Passed as the service version in the local failure reports sent from this class, because
     * these reads only know the local document's version.
     */
    public static final String WHITE_LIST_VERSION_NEGATIVE = "-1";
    public static final int DEFAULT_INT_VALUE = 0;
    /**
     * 7 is binary 111, the same value getNativeAdPolicy parses from the config string "111". It is
     * returned when the config has no policy, the device is below Android O, or the string is not
     * binary.
     */
    public static final int DEFAULT_NATIVE_AD_POLICY = 7;
    /**
     * Exposure threshold in milliseconds, used by getExposureThreshold and parseExposurePeriod
     * whenever neither the custom key nor ext yields a number.
     */
    public static final long DEFAULT_EXPOSURE_THRESHOLD_MS = 1000L;

    /**
     * Fixed package list checked by isInBuiltInWhiteList. Arrays.asList makes it fixed-size, so
     * adding or removing entries at run time throws.
     */
    public static final List<String> BUILT_IN_WHITE_LIST_PACKAGES = Arrays.asList(
            "com.huawei.hagweather",
            "com.huawei.skystone.fastapp",
            "com.huawei.egcityservice",
            "com.huawei.quickapp.sample",
            "com.huawei.quickapp.airlens",
            "com.huawei.musictone.huawei",
            "com.huawei.quickapp.toolkit",
            "com.huawei.lives.fastapp",
            "com.huawei.genexcloud.speedtestqk",
            "com.huawei.nearbyservice",
            "com.huawei.travelassistant.strategy",
            "com.huawei.travelassistant.autoguidemjtt",
            "com.huawei.travelassistant.autoguidesmy",
            "com.huawei.wallet.fastapp",
            "com.company.news",
            "com.huawei.musicradio.huawei",
            "com.huawei.hwread.aa"
    );

    /**
     * Last map built by getRpkCallAllowedPkgMap. It is reused while the stored config string
     * equals lastWhiteListConfig, and it is null until the first call.
     */
    public static Map<String, Map<String, List<String>>> cachedAppAllowListMap;

    /**
     * Config string that cachedAppAllowListMap was built from. Because it starts as "", an empty
     * stored config counts as a cache hit only once the map is non-null.
     */
    public static String lastWhiteListConfig = "";

    /**
     * Context used by most instance getters to read the preference provider and to send failure
     * reports. getThirdAdDomainList uses its argument instead.
     */
    public Context appContext;

    public WhitelistUtils(@NonNull Context context) {
        appContext = context;
    }

    /**
     * A missing key gives an immutable empty set, so callers such as checkNotInKeyList and
     * checkTypeInListByKey treat an absent key the same as an empty list.
     */
    public static Set<String> getWhiteListSet(String key) {
        MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        if (mmkv.contains(key)) {
            return mmkv.decodeStringSet(key);
        }
        return Collections.emptySet();
    }

    /**
     * The delay is returned as the raw stored string, with "1500" when MMKV has no "d" entry, so
     * callers must convert it to a number themselves.
     */
    public static String getDefaultDelay() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        return mmkv.decodeString("d", "1500");
    }

    /**
     * An entry with "*" matches as a prefix, as in findFirstMatchingPackage; an entry without "*"
     * must equal the name. Logs the result and returns "" when no entry matches.
     */
    public final String getAgdMatchedName(String rpkPkgName, Collection<String> agdAllowedRpk) {
        String matchedName = "";
        if (!TextUtils.isEmpty(rpkPkgName) && agdAllowedRpk != null) {
            for (String packageName : agdAllowedRpk) {
                // Example: the entry "com.a.*" becomes the prefix "com.a." and matches "com.a.b",
                // while the entry "com.a" matches only "com.a" itself. The first matching entry in
                // the collection's iteration order wins.
                if (!TextUtils.isEmpty(packageName) && (packageName.contains("*")
                    ? rpkPkgName.startsWith(packageName.replace("*", "")) : rpkPkgName.equals(packageName))) {
                    matchedName = packageName;
                    break;
                }
            }
        }
        FastLogUtils.iF(LOG_TAG, "getAgdMatchedName| MatchedName: " + matchedName);
        return matchedName;
    }

    @Override
    public String getActivityJumpOutPolicy() {
        // The "activityJumpOut" policy is returned exactly as stored, without parsing.
        // Interpreting it is left to the caller.
        MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        return mmkv.decodeString("activityJumpOut");
    }

    @Override
    public List<String> getAdBlockedH5QuickappList() {
        // Reads the top-level array "adBlockedH5QuickappList". An empty list comes back both when
        // the array is missing and after a parse failure, so callers cannot tell these cases
        // apart.
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            int localVersion = -1;
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    // localVersion is set before the array lookup so that a JSONException thrown
                    // later is reported with the document's version rather than -1. The other
                    // getters that read the version follow the same order.
                    localVersion = config.getInteger("version");
                    JSONArray array = config.getJSONArray(KEY_ADB_BLOCKED_H5_QUICKAPP_LIST);
                    if (array != null) {
                        return array.toJavaList(String.class);
                    }
                }
            } catch (JSONException e) {
                reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                        KEY_ADB_BLOCKED_H5_QUICKAPP_LIST, "JSON parse error", appContext);
            }
        } else {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", appContext);
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getAgdAllowedRpks() {
        // The result starts empty and is replaced only after a full parse, so each early return
        // and the catch yield an empty list.
        List<String> agdAllowedRpk = new ArrayList<>();
        // 拿到所有的白名单信息
        String currentWitheList =
            FastAppPreferenceManager.getInstance(appContext).getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", appContext);
            return agdAllowedRpk;
        }
        int localVersion = -1;
        try {
            // 从总历史配置表里获取CUSTOM_KEY_AGD_ALLOWED_RPK
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config == null) {
                FastLogUtils.eF(LOG_TAG, "parseObject error config is null");
                return agdAllowedRpk;
            }
            localVersion = config.getInteger("version");
            JSONArray array = config.getJSONArray(AGD_ALLOWED_RPK);
            if (array == null) {
                FastLogUtils.eF(LOG_TAG, "getJSONArray error CUSTOM_KEY_AGD_ALLOWED_RPK is null");
                return agdAllowedRpk;
            }
            // The array is round-tripped through JSON text to get a typed List<String>. An element
            // that cannot become a String raises JSONException, which is reported under the
            // agdAllowedRpk key.
            agdAllowedRpk = JSON.parseArray(array.toJSONString(), String.class);
        } catch (JSONException e) {
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    AGD_ALLOWED_RPK, "JSON parse error", appContext);
        }
        return agdAllowedRpk;
    }

    @Override
    public List<String> getAntiAddictionAllowList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            int localVersion = -1;
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    localVersion = config.getInteger("version");
                    JSONArray array = config.getJSONArray(KEY_ANTI_ADDICTION_ALLOW_LIST);
                    if (array != null) {
                        return array.toJavaList(String.class);
                    }
                }
            } catch (JSONException e) {
                reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                        KEY_ANTI_ADDICTION_ALLOW_LIST, "JSON parse error", appContext);
            }
        } else {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", appContext);
        }
        // Returns null, not an empty list, when the array is missing, the document is empty or
        // parsing fails, so callers must null-check the result.
        return null;
    }

    @Override
    public Map<String, List<String>> getAppAllowList() {
        Map<String, List<String>> appAllowMap = new HashMap<>();
        // 拿到所有的白名单信息
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            return appAllowMap;
        }
        int localVersion = -1;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config == null) {
                return appAllowMap;
            }
            localVersion = config.getInteger("version");
            WhitelistBean bean = buildWhitelistBean(config, null);
            // 下发的白名单配置没有hwAppAllowList，就从扩展字段ext里面取hwAppAllowList
            String hwAppAllowListString = getCustomKeyString(HW_APP_ALLOW_LIST);
            if (!TextUtils.isEmpty(hwAppAllowListString)) {
                JSONArray hwAppAllowList = JSON.parseArray(hwAppAllowListString);
                // JSON.parseArray throws JSONException when the custom string is not an array, and
                // the catch reports that under hwAppAllowList.
                return parseAppAllowList(hwAppAllowList, bean.getVersion());
            } else {
                String ext = bean.getExt();
                if (!TextUtils.isEmpty(ext)) {
                    // Tabs and newlines are stripped before ext is parsed as a JSON document of
                    // its own. The regexes "\\t" and "\\n" match single tab and newline
                    // characters.
                    ext = ext.replaceAll("\\t", "");
                    ext = ext.replaceAll("\\n", "");
                    FastLogUtils.d(LOG_TAG, "extInfo: " + ext);
                    JSONObject extObj = JSON.parseObject(ext);
                    if (extObj != null) {
                        JSONArray hwAppAllowListArr = extObj.getJSONArray(HW_APP_ALLOW_LIST);
                        // When ext has no hwAppAllowList, null reaches parseAppAllowList, which
                        // returns an empty map.
                        return parseAppAllowList(hwAppAllowListArr, bean.getVersion());
                    }
                }
            }
        } catch (JSONException e) {
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    HW_APP_ALLOW_LIST, "JSON parse error", appContext);
        }
        return appAllowMap;
    }

    /**
     * Flattens an array of objects into one map, where each key of each object maps to its value
     * read as a string list. Example: [{"p1":["a"]},{"p1":["b"],"p2":["c"]}] gives p1→[b] and
     * p2→[c], because later objects overwrite earlier keys. Null elements are skipped.
     */
    public final Map<String, List<String>> parseAppAllowList(JSONArray hwAppAllowList, int version) {
        Map<String, List<String>> appAllowMap = new HashMap<>();
        if (hwAppAllowList == null || hwAppAllowList.size() == 0) {
            return appAllowMap;
        }
        try {
            for (int i = 0; i < hwAppAllowList.size(); i++) {
                JSONObject hwAppObj = hwAppAllowList.getJSONObject(i);
                if (hwAppObj == null) {
                    continue;
                }
                for (Map.Entry<String, Object> entrySet : hwAppObj.entrySet()) {
                    appAllowMap.put(entrySet.getKey(),
                            JSON.parseArray(JSON.toJSONString(entrySet.getValue()), String.class));
                }
            }
        } catch (JSONException e) {
            // A bad element stops the loop, but the entries parsed before it stay in the returned
            // map.
            reportLocalGetFail(version, WHITE_LIST_VERSION_NEGATIVE,
                    HW_APP_ALLOW_LIST, "JSON parse error", appContext);
        }
        FastLogUtils.d(LOG_TAG, "appAllowList: " + appAllowMap.toString());
        return appAllowMap;
    }

    /**
     * 获取rpk对应的调用方的包名，签名
     *
     * @return rpk对应的调用方的包名，签名信息
     */
    public static Map<String, Map<String, List<String>>> getRpkCallAllowedPkgMap(Context context) {
        Map<String, Map<String, List<String>>> rpkCallAllowedPkgMap = new HashMap<>();
        // 拿到所有的白名单信息
        String currentWhiteList =
                FastAppPreferenceManager.getInstance(context).getStringByProvider("key_fasy_app_whitelist", "");
        // The cache check compares the full config strings, so any change to the stored document
        // forces a rebuild, even one outside rpkCallAllowedPkg.
        if (lastWhiteListConfig.equals(currentWhiteList) && cachedAppAllowListMap != null) {
            return cachedAppAllowListMap;
        }
        // The string and the new map are remembered before parsing, so a parse that fails partway
        // or returns early still caches only the entries built from this config.
        lastWhiteListConfig = currentWhiteList;
        cachedAppAllowListMap = rpkCallAllowedPkgMap;
        // Empty storage is cached as well. Later calls that still see the empty string return this
        // empty map without sending another report.
        if (TextUtils.isEmpty(currentWhiteList)) {
            FastLogUtils.eF(LOG_TAG, "getRpkCallAllowedPkg| whiteList is empty");
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", context);
            return rpkCallAllowedPkgMap;
        }
        int localVersion = -1;
        try {
            // 从总历史配置表里获取KEY_RPK_CALL_ALLOWED_PKG
            JSONObject config = JSON.parseObject(currentWhiteList);
            if (config == null) {
                FastLogUtils.eF(LOG_TAG, "parseObject error config is null");
                return rpkCallAllowedPkgMap;
            }
            localVersion = config.getInteger("version");
            JSONArray array = config.getJSONArray(KEY_RPK_CALL_ALLOWED_PKG);
            if (array == null) {
                FastLogUtils.eF(LOG_TAG, "getJSONArray error CUSTOM_KEY_RPK_CALL_ALLOWED_PKG is null");
                return rpkCallAllowedPkgMap;
            }

            // Expected shape:
            // [{"rpkPackageName":"r","trustedCaller":[{"packageName":"c","sign":["s1"]}]}], which
            // yields r→{c→[s1]}.
            List<JSONObject> bean = JSON.parseArray(array.toJSONString(), JSONObject.class);
            for (JSONObject rpkCallAllowObj : bean) {
                // rpk包名
                String rpkPkgName = rpkCallAllowObj.getString("rpkPackageName");
                // 信任的调用方对应的包名和签名信息
                Map<String, List<String>> trustedCallerMap = new HashMap<>();
                JSONArray trustedCallArray = rpkCallAllowObj.getJSONArray("trustedCaller");
                if (trustedCallArray == null) {
                    FastLogUtils.eF(LOG_TAG, "getJSONArray error trustedCaller is null");
                    // An entry without trustedCaller is skipped entirely, so its rpk gets no map
                    // entry. An entry whose callers are all invalid still maps to an empty map.
                    continue;
                }
                List<JSONObject> trustedCallerArr = JSON.parseArray(trustedCallArray.toJSONString(), JSONObject.class);
                for (JSONObject trustedCallerObj : trustedCallerArr) {
                    // 信任的调用方的包名
                    String packageName = trustedCallerObj.getString("packageName");
                    // 信任的调用方的签名信息
                    JSONArray signArray = trustedCallerObj.getJSONArray("sign");
                    if (signArray == null) {
                        FastLogUtils.eF(LOG_TAG, "getJSONArray error sign is null");
                        continue;
                    }
                    List<String> signList = JSON.parseArray(signArray.toJSONString(), String.class);
                    // A caller with an empty package name or no signatures is dropped, but its rpk
                    // still receives an entry from the put below.
                    if (!TextUtils.isEmpty(packageName) && signList != null && signList.size() != 0) {
                        trustedCallerMap.put(packageName, signList);
                    } else {
                        FastLogUtils.eF(LOG_TAG, "getRpkCallAllowedPkg| packageName or signList empty");
                    }
                }
                // rpkPkgName is null when the field is missing, and HashMap accepts null as a key.
                // A later entry with the same rpk name replaces the earlier one.
                rpkCallAllowedPkgMap.put(rpkPkgName, trustedCallerMap);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "getRpkCallAllowedPkg| getAppAllowList JSON parse error");
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    KEY_RPK_CALL_ALLOWED_PKG, "JSON parse error", context);
        }
        // This reassigns the same map object that was cached earlier. After an exception, the
        // partly filled map is what stays cached for this config string.
        cachedAppAllowListMap = rpkCallAllowedPkgMap;
        return rpkCallAllowedPkgMap;
    }

    @Override
    public List<String> getBannerNotificationList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", appContext);
            return new ArrayList<>();
        }
        // config starts as an empty object, so after a JSONException the bean is built from no
        // fields instead of the method returning early.
        JSONObject config = new JSONObject();
        try {
            config = JSON.parseObject(currentWitheList);
            if (config == null) {
                return new ArrayList<>();
            }
        } catch (JSONException e) {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "JSON parse error", appContext);
        }
        if (config == null) {
            return new ArrayList<>();
        }
        // The list comes from the comma-separated top-level string that buildWhitelistBean splits,
        // not from a JSON array.
        WhitelistBean bean = buildWhitelistBean(config, null);
        return bean.getBannerNotificationList();
    }

    @Override
    public Map<String, String> getDownloadConfigMap() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            int localVersion = -1;
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    localVersion = config.getInteger("version");
                    // The download config is fetched as text through getCustomKeyString, which
                    // parses the stored document again. config1 then parses that text as an object
                    // of its own.
                    String downloadConfigMap = getCustomKeyString(KEY_DOWNLOAD_CONFIG);
                    if (!TextUtils.isEmpty(downloadConfigMap)) {
                        JSONObject config1 = JSON.parseObject(downloadConfigMap);
                        Map<String, String> map = new HashMap<>();
                        for (Map.Entry<String, Object> set : config1.entrySet()) {
                            // Values are kept as JSON text: {"a":1,"b":"x"} gives a→"1" and
                            // b→"\"x\"" with the quotes included. getStringMapByKey would give
                            // b→"x" instead.
                            map.put(set.getKey(), JSON.toJSONString(set.getValue()));
                        }
                        FastLogUtils.d(LOG_TAG, "getDownloadConfigMap: " + map.toString());
                        return map;
                    }
                }
            } catch (JSONException e) {
                reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                        HW_APP_ALLOW_LIST, "JSON parse error", appContext);
            }
        }
        return new HashMap<>();
    }

    @Override
    public List<String> getPrepareDomainList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            int localVersion = -1;
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    localVersion = config.getInteger("version");
                    String downloadConfigMap = getCustomKeyString(KEY_DOWNLOAD_CONFIG);
                    if (!TextUtils.isEmpty(downloadConfigMap)) {
                        JSONObject config1 = JSON.parseObject(downloadConfigMap);
                        // Reads preparsedDomainList nested inside the downloadConfig object. When
                        // downloadConfig exists but lacks the array, an empty list is logged and
                        // returned.
                        JSONArray preparsedDomainArr = config1.getJSONArray(KEY_PREPARSED_DOMAIN_LIST);
                        List<String> preparsedDomainList = new ArrayList<>();
                        if (preparsedDomainArr != null) {
                            preparsedDomainList = preparsedDomainArr.toJavaList(String.class);
                        }
                        FastLogUtils.d(LOG_TAG, "getPrepareDomainList: " + preparsedDomainList.toString());
                        return preparsedDomainList;
                    }
                }
            } catch (JSONException e) {
                reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                        HW_APP_ALLOW_LIST, "JSON parse error", appContext);
            }
        }
        return new ArrayList<>();
    }

    // 通过key获取相应配置中的value, 前提都是JsonArray<String>
    public static List<String> getStringListByKey(Context context, String key) {
        // Shared reader for top-level string arrays, used by getAppWhitelist,
        // getPayResultAdWhiteList and getStringListConfig. Every failure path returns the initial
        // empty list.
        List<String> list = new ArrayList<>();
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, key + "| whiteList is empty");
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", context);
            return list;
        }
        int localVersion = -1;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config == null) {
                FastLogUtils.eF(LOG_TAG, key + "|parseObject error config is null");
                return list;
            }
            localVersion = config.getInteger("version");
            JSONArray arr = config.getJSONArray(key);
            if (arr == null) {
                FastLogUtils.eF(LOG_TAG, key + "|getJSONArray is null");
                return list;
            }
            list = JSON.parseArray(arr.toJSONString(), String.class);
        } catch (Exception e) {
            FastLogUtils.wF(LOG_TAG, key + "| JSON parse error " + e.getMessage());
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    key, "JSON parse error", context);
        }
        return list;
    }

    /**
     * 读取key对应的JSON对象配置, 并把每个值转为字符串
     *
     * @param context context
     * @param key key
     * @return Map
     */
    public static Map<String, String> getStringMapByKey(Context context, String key) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, key + ": whiteList is empty, is protocol agreed?");
            // Collections.emptyMap() is immutable. Callers get a fresh HashMap only when the key
            // parses successfully.
            return Collections.emptyMap();
        }
        int localVersion = -1;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                localVersion = config.getInteger("version");
                // getString returns a nested object as its JSON text, so the object is parsed
                // again here. An absent key or an empty value only logs and falls through to the
                // empty map.
                String stringMap = config.getString(key);
                if (!TextUtils.isEmpty(stringMap)) {
                    JSONObject reConfig = JSON.parseObject(stringMap);
                    Map<String, String> map = new HashMap<>();
                    for (Map.Entry<String, Object> set : reConfig.entrySet()) {
                        // String.valueOf turns each value into plain text: {"a":1,"b":"x"} gives
                        // a→"1" and b→"x".
                        map.put(set.getKey(), String.valueOf(set.getValue()));
                    }
                    return map;
                } else {
                    FastLogUtils.iF(LOG_TAG, key + " is not set.");
                }
            }
        } catch (Exception e) {
            FastLogUtils.wF(LOG_TAG, key + " JSON parse error");
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    key, "JSON parse error", context);
        }
        return Collections.emptyMap();
    }

    // 解析swanAllowCaller配置，得到调用方与其取值列表的映射
    public static Map<String, List<String>> getSwanAllowCallerMap(Context context) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        // Returns null when the document is empty, the key is unset or parsing fails. It returns
        // an empty map only when the key holds an empty or null array.
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, "getSwanAllowCaller: whiteList is empty, is protocol agreed?");
            return null;
        }
        int localVersion = -1;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                // The version is null-checked before unboxing, so a document without "version"
                // still parses here, unlike in most other getters.
                Integer integer = config.getInteger("version");
                if (integer != null) {
                    localVersion = integer;
                }
                String swanAllowCaller = config.getString(SWAN_ALLOW_CALLER);
                if (!TextUtils.isEmpty(swanAllowCaller)) {
                    Map<String, List<String>> mapAllow = new HashMap<>();
                    JSONArray array = JSON.parseArray(swanAllowCaller);
                    if (array == null || array.size() == 0) {
                        FastLogUtils.wF(LOG_TAG, "swanAllowCaller null");
                        return mapAllow;
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject objectOne = array.getJSONObject(i);
                        if (objectOne != null) {
                            // Uses the same flattening as parseAppAllowList: a later object
                            // overwrites an earlier caller with the same name. Caller entries
                            // parsed before a failure are lost, because the catch returns null.
                            for (Map.Entry<String, Object> set : objectOne.entrySet()) {
                                mapAllow.put(set.getKey(),
                                        JSON.parseArray(JSON.toJSONString(set.getValue()), String.class));
                            }
                        }
                    }
                    return mapAllow;
                } else {
                    FastLogUtils.iF(LOG_TAG, "swanAllowCaller is not set.");
                }
            }
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getSwanAllowCaller JSON parse error");
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    SWAN_ALLOW_CALLER, "JSON parse error", context);
        }
        return null;
    }

    public static int getShortcutCreationPolicy(Context context) {
        // Normalises the value to 0 or 1. 0 stays 0, while 1, 5 or -1 all become 1, and a missing
        // key or empty document gives the default 1.
        return getIntConfig(context, "f_sb_c_c", 1) == 0 ? 0 : 1;
    }

    /**
     * Returns defaultValue for a null context, an empty document (after reporting it), a missing
     * key or a parse error. Otherwise it returns the key's integer.
     */
    public static int getIntConfig(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        int value = defaultValue;
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        int localVersion = -1;
        if (!TextUtils.isEmpty(currentWitheList)) {
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    localVersion = config.getInteger("version");
                    // The key is looked up twice. This null check keeps the unboxing on the next
                    // line from throwing when the key is absent.
                    if (config.getInteger(key) == null) {
                        return defaultValue;
                    }
                    value = config.getInteger(key);
                }
            } catch (JSONException e) {
                reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE, key, "JSON parse error", context);
                FastLogUtils.d(LOG_TAG, "get " + key + " JSON parse error");
            } catch (Exception e) {
                FastLogUtils.d(LOG_TAG, "parse " + key + " error");
            }
        } else {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", context);
        }
        return value;
    }

    /**
     * Follows the same flow as getIntConfig, with key KEY_SHORTCUT_BUTTON and default 0. A null
     * context returns 0 before anything is read or reported.
     */
    public static int getShortcutButtonConfig(Context context) {
        int shortcutButton = 0;
        if (context == null) {
            return 0;
        }
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        int localVersion = -1;
        if (!TextUtils.isEmpty(currentWitheList)) {
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    localVersion = config.getInteger("version");
                    if (config.getInteger(KEY_SHORTCUT_BUTTON) == null) {
                        return 0;
                    }
                    shortcutButton = config.getInteger(KEY_SHORTCUT_BUTTON);
                }
            } catch (JSONException e) {
                reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                        KEY_SHORTCUT_BUTTON, "JSON parse error", context);
            } catch (Exception e) {
                // 其他解析异常时保持默认值
            }
        } else {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", context);
        }
        return shortcutButton;
    }

    public static int getNativeAdPolicy(Context context) {
        String currentWhiteList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWhiteList)) {
            FastLogUtils.wF(LOG_TAG, "getXNativeAdP: whiteList is empty, is protocol agreed?");
            // An empty document returns the default 7 without a failure report, unlike most
            // getters here.
            return DEFAULT_NATIVE_AD_POLICY;
        }
        int localVersion = -1;
        int nativeAdPolicy = DEFAULT_NATIVE_AD_POLICY;
        try {
            JSONObject config = JSON.parseObject(currentWhiteList);
            if (config != null) {
                localVersion = config.getInteger("version");
                String xNativeAdPolicy = config.getString(HONOR_NATIVE_AD_POLICY);
                if (!TextUtils.isEmpty(xNativeAdPolicy)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 配置为二进制字符串
                        nativeAdPolicy = Integer.parseUnsignedInt(xNativeAdPolicy, 2);
                    } else {
                        FastLogUtils.iF(LOG_TAG, "device version is lower than android O");
                    }
                } else {
                    FastLogUtils.iF(LOG_TAG, "getXNativeAdP is not set.");
                }
            }
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getXNativeAdP JSON parse error");
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    ADB_VALUE_TYPE, "JSON parse error", context);
        } catch (NumberFormatException e) {
            FastLogUtils.wF(LOG_TAG, "getXNativeAdP NumberFormatException");
        }
        return nativeAdPolicy;
    }

    public static List<String> getShortcutDialogText(Context context) {
        // getJsonObjectByKey returns the whole parsed document and never null, so the key is
        // looked up here. A missing key gives an empty list.
        JSONObject object = getJsonObjectByKey(context, KEY_SHORTCUT_DIALOG_TEXT);
        String arrStr = object.getString(KEY_SHORTCUT_DIALOG_TEXT);
        if (arrStr == null) {
            FastLogUtils.iF(LOG_TAG, "[getShortcutDialogText] shortcutDialogText is null");
            return new ArrayList<>();
        }
        // "a,b,,c" splits to [a, b, , c]. String.split keeps empty middle parts and drops trailing
        // ones. The list from Arrays.asList is fixed-size.
        String[] arr = arrStr.split(",");
        return Arrays.asList(arr);
    }

    public static JSONObject getSplashAdsSourceChannel(Context context) {
        JSONObject object = getJsonObjectByKey(context, KEY_SPLASH_ADS_SOURCE_CHANNEL);
        // Returns null when the document has no such key, including when storage is empty and
        // getJsonObjectByKey has handed back an empty object.
        return object.getJSONObject(KEY_SPLASH_ADS_SOURCE_CHANNEL);
    }

    public static boolean isReadStorageNoDialogAllowed(String packageName) {
        boolean result = false;
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        // Rules in order: absent key gives false; a set containing "none" gives false even if it
        // also lists the package; otherwise "all" or the exact package gives true.
        if (mmkv.contains("f_g_e_s")) {
            Set<String> set = mmkv.getStringSet("f_g_e_s", null);
            FastLogUtils.d(LOG_TAG, "supportReadStorageNoDialog set from remote" + set);
            if (set != null && !set.contains("none")) {
                if (set.contains(packageName) || set.contains("all")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public final boolean isNavigatorJumpAllowed(Context mContext) {
        try {
            JSONObject object = getJsonObjectByKey(mContext, KEY_NAVIGATOR_JUMP_POLICY);
            if (object == null) {
                return false;
            }
            // Only the exact value 1 allows. A missing key makes parseInt(null) throw
            // NumberFormatException, which is caught below and gives false.
            return Integer.parseInt(object.getString(KEY_NAVIGATOR_JUMP_POLICY)) == 1;
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getNavigator:JSONException");
        } catch (NumberFormatException e) {
            FastLogUtils.eF(LOG_TAG, "getNavigator:NumberFormatException");
        }
        return false;
    }

    public static boolean isFitScreenPackage(String packageName) {
        final MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        if (mmkv.contains("f_wide_screen")) {
            Set<String> set = mmkv.getStringSet("f_wide_screen", null);
            FastLogUtils.d(LOG_TAG, "fitScreen set from remote" + set);
            // Uses the same none/all rule as isReadStorageNoDialogAllowed: "none" wins over any
            // listed package.
            return set != null && !set.contains("none") && (set.contains(packageName)
                    || set.contains("all"));
        }
        // When MMKV has no "f_wide_screen" entry, one built-in package counts as fit-screen and no
        // other does.
        return "com.hw.map.petaltravels".equals(packageName);
    }

    /**
     * 存在backgroundWhite字段就返回,否则返回null
     *
     * @return backgroundWhiteList
     */
    public static Set<String> getBackgroundWhiteSet() {
        Set<String> configSet = null;
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        if (mmkv.contains("backgroundWhite")) {
            configSet = mmkv.decodeStringSet("backgroundWhite");
        }
        return configSet;
    }

    /**
     * 存在whiteDomainList字段就返回,否则返回null
     *
     * @return WhiteDomainSet
     */
    public static Set<String> getWhiteDomainSet() {
        Set<String> configSet = null;
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        if (mmkv.contains("whiteDomainList")) {
            configSet = mmkv.decodeStringSet("whiteDomainList");
        }
        return configSet;
    }

    /**
     * 表里key:f_show_union_menu, 不存在时返回空集合
     */
    public static Set<String> getShowUnionMenuSet() {
        Set<String> configSet = new HashSet<>();
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        if (mmkv.contains("f_show_union_menu")) {
            configSet = mmkv.decodeStringSet("f_show_union_menu");
        }
        return configSet;
    }

    /**
     * Returns the entire parsed document and never null. An empty JSONObject stands in for a null
     * context, empty storage, a parse failure or a null parse result. The key argument only labels
     * the failure report, so callers must still look the key up in the result.
     */
    public static JSONObject getJsonObjectByKey(Context context, String key) {
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "getJSONObject context null");
            return new JSONObject();
        }
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.iF(LOG_TAG, "currentWitheList is empty");
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    key, "white list empty", context);
            return new JSONObject();
        }
        // Pre-initialised so that a JSONException leaves an empty object rather than null.
        JSONObject configInfo = new JSONObject();
        try {
            configInfo = JSON.parseObject(currentWitheList);
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "parseObject throw JSONException");
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    key, "JSON parse error", context);
        }
        if (configInfo == null) {
            FastLogUtils.iF(LOG_TAG, "configInfo is null");
            return new JSONObject();
        }
        return configInfo;
    }

    public static void reportLocalGetFail(int localVersion, String serviceVersion,
                                          String key, String errorReason, Context context) {
        // Sends one DfxQuickAppReport of type "localGetFail". Its fields are the local version as
        // text (for example, -1 becomes "-1"), the service version, the source "local", the key
        // and the reason.
        DfxQuickAppReport.report(context, new DfxQuickAppReport.ReportBean("localGetFail",
                "" + localVersion, serviceVersion, "local", key, errorReason));
    }

    @NonNull
    public static JSONObject getRiskNotifyConfig(@NonNull Context context) {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        if (!mmkv.contains("f_risk_noti")) {
            return getDefaultRiskNotifyConfig(context);
        }
        JSONObject config;
        try {
            // Any exception, not only JSONException, falls back to the default texts, and so does
            // a stored value that parses to null.
            config = JSON.parseObject(mmkv.decodeString("f_risk_noti"));
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "getRiskNotifyConfig error " + e.getMessage());
            config = null;
        }
        if (config == null) {
            return getDefaultRiskNotifyConfig(context);
        }
        // 缺少的字段使用默认文案补齐
        if (!config.containsKey("title")) {
            config.put("title", context.getResources().getString(1897007267));
        }
        if (!config.containsKey("msg")) {
            config.put("msg", context.getResources().getString(1897007266));
        }
        return config;
    }

    /**
     * Builds a new object holding both texts from string resources, so callers may modify it
     * freely.
     */
    public static JSONObject getDefaultRiskNotifyConfig(Context context) {
        JSONObject config = new JSONObject();
        config.put("title", context.getResources().getString(1897007267));
        config.put("msg", context.getResources().getString(1897007266));
        return config;
    }

    public static JSONObject getApiAccessEnableConfig(Context context) {
        JSONObject object = getJsonObjectByKey(context, KEY_API_ACCESS_ENANLE);
        // Returns null when the key is absent. This includes an empty or unparsable document,
        // because getJsonObjectByKey then returns an empty object.
        if (!object.containsKey(KEY_API_ACCESS_ENANLE)) {
            return null;
        }
        return object.getJSONObject(KEY_API_ACCESS_ENANLE);
    }

    public static boolean isInBuiltInWhiteList() {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        // With no current app, or an empty package name, the check passes. Only a known package
        // that is missing from the built-in list returns false.
        if (appInfo == null) {
            return true;
        }
        String packageName = appInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        return BUILT_IN_WHITE_LIST_PACKAGES.contains(packageName);
    }

    /**
     * The MMKV value is a JSON object from package name to number; for example, {"p":5000} gives
     * 5000 for "p". An absent key, a missing package or a JSONException gives -1.
     */
    public static long getPackageLongValue(MMKV mmkv, String packageName, String key) {
        String value = mmkv.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        try {
            Long result = JSON.parseObject(value).getLong(packageName);
            if (result != null) {
                return result;
            }
        } catch (JSONException e) {
            // 解析失败按未配置处理
        }
        return -1L;
    }

    public static long findPackageLongValue(String packageName) {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        if (mmkv == null) {
            return -1L;
        }
        long value = getPackageLongValue(mmkv, packageName, "f_d_e_v");
        // A stored -1 under the main key cannot be told apart from absence and also triggers the
        // search. Keys f_d_e_v_1 through f_d_e_v_10 are tried in order and the first that has the
        // package wins. If none does, -1 is returned.
        if (value == -1L) {
            // 主字段未配置时依次查找f_d_e_v_1到f_d_e_v_10
            for (int i = 1; i <= 10; i++) {
                value = getPackageLongValue(mmkv, packageName, "f_d_e_v_" + i);
                if (value != -1L) {
                    return value;
                }
            }
        }
        return value;
    }

    public static boolean isFeatureSwitchOn() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        // An absent key means on; only a stored false turns the switch off.
        if (mmkv.contains("feature_switch")) {
            return mmkv.getBoolean("feature_switch", true);
        }
        return true;
    }

    @Nullable
    public static JSONArray getFeaturesCallerList(@NonNull Context context) {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        JSONArray array = new JSONArray();
        try {
            // MMKV holds each caller as a JSON object string in a set. Each string is parsed into
            // the returned array in the set's iteration order.
            if (mmkv.contains(KEY_FEATURES_WHITE_LIST)) {
                FastLogUtils.iF(LOG_TAG, "getFeaturesCallerList from MMKV");
                List<String> list = new ArrayList<>(mmkv.getStringSet(KEY_FEATURES_WHITE_LIST, new HashSet<>()));
                for (int i = 0; i < list.size(); i++) {
                    array.add(JSON.parseObject(list.get(i)));
                }
                return array;
            }
            FastLogUtils.iF(LOG_TAG, "getFeaturesCallerList from provider");
            // Falls back to the featuresWhiteList array in the preference document. The result is
            // null when that key is absent.
            array = getJsonObjectByKey(context, KEY_FEATURES_WHITE_LIST).getJSONArray(KEY_FEATURES_WHITE_LIST);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "getFeaturesCallerList parse json error");
        }
        return array;
    }

    @Nullable
    public static JSONArray getFullScreenLoadingPageWhiteList() {
        String value = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE).decodeString("c");
        JSONArray array;
        try {
            // Returns null when the "c" entry is absent or is not a JSON array, since fastjson's
            // parseArray gives null for null input.
            array = JSON.parseArray(value);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "getFullScreenLoadingPageWhiteList exception");
            array = null;
        }
        return array;
    }

    public static Set<String> getHuaweiMediaSet() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        // An absent key gives a mutable set with one built-in package. A stored set replaces that
        // default entirely rather than adding to it.
        if (mmkv.contains("huaweiMedias")) {
            return mmkv.decodeStringSet("huaweiMedias");
        }
        Set<String> configSet = new HashSet<>();
        configSet.add("com.hw.map.petaltravels");
        return configSet;
    }

    @Override
    public List<String> getThirdAdDomainList(Context context) {
        // Uses the context argument, not appContext, both for the read and for failure reports.
        // Any missing piece gives the empty list; otherwise the top-level array is returned as
        // strings.
        List<String> thirdAdDomain = new ArrayList<>();
        // 拿到所有的白名单信息
        String currentWitheList =
                FastAppPreferenceManager.getInstance(context).getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", context);
            return thirdAdDomain;
        }
        int localVersion = -1;
        try {
            // 从总历史配置表里获取CUSTOM_KEY_THIRD_AD_URL
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config == null) {
                FastLogUtils.eF(LOG_TAG, "parseObject error config is null");
                return thirdAdDomain;
            }
            localVersion = config.getInteger("version");
            JSONArray array = config.getJSONArray(KEY_THIRD_AD_URL);
            if (array == null) {
                FastLogUtils.eF(LOG_TAG, "getJSONArray error KEY_THIRD_AD_URL is null");
                return thirdAdDomain;
            }
            thirdAdDomain = JSON.parseArray(array.toJSONString(), String.class);
        } catch (JSONException e) {
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    KEY_THIRD_AD_URL, "JSON parse error", context);
        }
        return thirdAdDomain;
    }

    @Override
    public int getBackCheckTime() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeInt("backCheckTime", BACK_CHECK_TIME_FALLBACK);
    }

    @Override
    public List<String> getDeepLinkList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                // Builds a full WhitelistBean to read a single field, the comma split of the
                // top-level "deepLinkWhiteList" string.
                WhitelistBean bean = buildWhitelistBean(config, null);
                return bean.getDeepLinkWhiteList();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getFoldscreenQuickAppList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                // Same approach as getDeepLinkList, but reads the split
                // "foldScreenQuickAppWhiteList" string.
                WhitelistBean bean = buildWhitelistBean(config, null);
                return bean.getFoldScreenQuickAppWhiteList();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getHwQuickappList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                // Same approach as getDeepLinkList, but reads the split "hwQuickAppWhiteList"
                // string.
                WhitelistBean bean = buildWhitelistBean(config, null);
                return bean.getHwQuickAppWhiteList();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getJumpFromWebAllowList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", appContext);
            return new ArrayList<>();
        }
        JSONObject config = new JSONObject();
        try {
            config = JSON.parseObject(currentWitheList);
        } catch (JSONException e) {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "JSON parse error", appContext);
        }
        if (config == null) {
            return new ArrayList<>();
        }
        // The allow list is the comma split of the top-level "jumpFromWebAllowlist" (lower-case
        // l). This key differs from the block-list key "jumpFromWebBlockList".
        WhitelistBean bean = buildWhitelistBean(config, null);
        return bean.getJumpFromWebAllowList();
    }

    @Override
    public boolean inAllowJumpList(String originSrcPackageName) {
        List<String> allowList = getJumpFromWebAllowList();
        // An "allowAll" entry admits any source. Other entries must match exactly, so " b" from
        // the split of "a, b" does not match "b".
        return allowList.contains(originSrcPackageName)
                || allowList.contains(ALLOW_ALL);
    }

    public List<String> getJumpFromWebBlockList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        // Empty storage and parse failures both give an empty block list without a failure report,
        // unlike the allow-list getter.
        if (TextUtils.isEmpty(currentWitheList)) {
            return new ArrayList<>();
        }
        JSONObject config = new JSONObject();
        try {
            config = JSON.parseObject(currentWitheList);
        } catch (JSONException e) {
            // 解析失败时按空列表处理
        }
        if (config == null) {
            return new ArrayList<>();
        }
        WhitelistBean bean = buildWhitelistBean(config, null);
        return bean.getJumpFromWebBlockList();
    }

    @Override
    public boolean inBlockJumpList(String packageName) {
        // Matches the comma-split block list exactly; no wildcard entry applies here.
        return getJumpFromWebBlockList().contains(packageName);
    }

    public List<String> getPreloadPackageList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            return Collections.emptyList();
        }

        // Expected shape: {"preloadAppList":{"package":["p1","p2"]}}, which gives [p1, p2]. An
        // absent object or an empty array gives an immutable empty list.
        JSONObject jsonObject = JSON.parseObject(currentWitheList).getJSONObject("preloadAppList");
        if (jsonObject == null) {
            return Collections.emptyList();
        }

        JSONArray packageArray = jsonObject.getJSONArray("package");
        if (packageArray == null || packageArray.isEmpty()) {
            return Collections.emptyList();
        }
        return packageArray.toJavaList(String.class);
    }

    @Override
    public List<String> getCustomMenuList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    WhitelistBean bean = buildWhitelistBean(config, null);
                    String ext = bean.getExt();
                    // A non-empty ext is required even when the top-level customMenuList is set.
                    // Without ext, the result is always empty.
                    if (TextUtils.isEmpty(ext)) {
                        return new ArrayList<>();
                    }
                    String customMenuString = getCustomKeyString(CUSTOM_MENU_LIST);
                    List<String> customMenuArrayList = new ArrayList<>();
                    // The top-level custom key takes priority. parseCustomMenuList reads ext only
                    // when that key is missing or empty.
                    if (!TextUtils.isEmpty(customMenuString)) {
                        JSONArray customMenuArray = JSON.parseArray(customMenuString);
                        for (int i = 0; i < customMenuArray.size(); i++) {
                            customMenuArrayList.add(customMenuArray.getString(i));
                        }
                        FastLogUtils.d(LOG_TAG, "customMenuArrayList:" + customMenuArrayList.toString());
                        return customMenuArrayList;
                    } else {
                        return parseCustomMenuList(ext);
                    }
                }
            } catch (JSONException e) {
                FastLogUtils.eF(LOG_TAG, "getCustomMenuList JSON parse error");
                // A parse failure sends a service exception report that carries the whole stored
                // document and the stack trace, instead of a localGetFail report.
                String errorMsg = "[getCustomMenuList] JSON parse error currentWitheList: "
                        + currentWitheList + System.lineSeparator() + Arrays.toString(e.getStackTrace());
                ErrorInfo3 error =
                        new ErrorInfo3(appContext.getPackageName(), LOG_TAG, "", errorMsg);
                MaintainDataReporter.getInstance().reportServiceExceptionBean(appContext, error);
            }
        }
        return new ArrayList<>();
    }

    /**
     * ext must be non-null, and its callers check that first. Any missing piece or a JSONException
     * gives an empty list, and non-string elements are stored as their text.
     */
    public static List<String> parseCustomMenuList(String ext) {
        ext = ext.replaceAll("\\t", "");
        ext = ext.replaceAll("\\n", "");
        try {
            JSONObject settings = JSON.parseObject(ext);
            if (settings == null) {
                return new ArrayList<>();
            }
            JSONArray customMenuArray = settings.getJSONArray(CUSTOM_MENU_LIST);
            if (customMenuArray == null || customMenuArray.size() == 0) {
                return new ArrayList<>();
            }
            List<String> customMenuList = new ArrayList<>();
            for (int i = 0; i < customMenuArray.size(); i++) {
                customMenuList.add(customMenuArray.getString(i));
            }
            return customMenuList;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public long getExposureThreshold() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                WhitelistBean bean = buildWhitelistBean(config, null);
                // Order of sources: the top-level custom key, then ext through
                // parseExposurePeriod, then the 1000 ms default. Custom "2500" gives 2500, while
                // custom "2.5s" fails Long.parseLong and falls back to 1000 without consulting
                // ext.
                String defaultTimeStr = getCustomKeyString(KEY_EXPOSURE_THRESHOLD);
                if (TextUtils.isEmpty(defaultTimeStr)) {
                    String ext = bean.getExt();
                    if (TextUtils.isEmpty(ext)) {
                        return DEFAULT_EXPOSURE_THRESHOLD_MS;
                    }
                    return parseExposurePeriod(ext);
                } else {
                    FastLogUtils.d(LOG_TAG, "exposureThreshold :" + defaultTimeStr);
                    try {
                        long period = Long.parseLong(defaultTimeStr);
                        return period;
                    } catch (RuntimeException e) {
                        FastLogUtils.eF(LOG_TAG, KEY_EXPOSURE_THRESHOLD + " format error");
                    }
                }
            }
        }
        return DEFAULT_EXPOSURE_THRESHOLD_MS;
    }

    /**
     * ext must be non-null. {"exposureThreshold":"800"} gives 800, while a non-numeric value or
     * unparsable ext gives 1000, since fastjson's JSONException and NumberFormatException are both
     * RuntimeExceptions.
     */
    public static long parseExposurePeriod(String ext) {
        ext = ext.replaceAll("\\t", "");
        ext = ext.replaceAll("\\n", "");
        try {
            JSONObject settings = JSON.parseObject(ext);
            if (settings == null) {
                return DEFAULT_EXPOSURE_THRESHOLD_MS;
            }
            if (TextUtils.isEmpty(settings.getString(KEY_EXPOSURE_THRESHOLD))) {
                return DEFAULT_EXPOSURE_THRESHOLD_MS;
            } else {
                return Long.parseLong(settings.getString(KEY_EXPOSURE_THRESHOLD));
            }
        } catch (RuntimeException e) {
            FastLogUtils.eF(LOG_TAG, "getExposurePeriod JSON parse error or "
                    + KEY_EXPOSURE_THRESHOLD + " format error");
            return DEFAULT_EXPOSURE_THRESHOLD_MS;
        }
    }

    public static boolean isIpv6Allowed(Context context) {
        // Disabled entirely unless FastAppConfigHolder reports enabled; the config is not read at
        // all in that case.
        if (!FastAppConfigHolder.INSTANCE.isEnabled()) {
            return false;
        }
        int localVersion = -1;
        try {
            JSONObject object = getJsonObjectByKey(context, IPV6_POLICY);
            if (object.containsKey("version")) {
                localVersion = object.getInteger("version");
            }
            String filterField = object.getString(IPV6_POLICY);
            if (TextUtils.isEmpty(filterField)) {
                return false;
            }
            if (filterField.equals(ALL_FILTER_FIELD)) {
                return true;
            }
            // 按设备标识的最后一位做灰度匹配
            String physical = DeviceInfoUtil3.getDeviceId(context);
            // Example: a device id ending in "7" with policy "1,3,7" matches, because
            // contains("7") is true, and policy "all" matches every device. Because the test is
            // substring containment, the policy "17" also admits ids ending in "1". An empty
            // device id never matches.
            String lastBitOfPhysical = !TextUtils.isEmpty(physical)
                    ? physical.substring(physical.length() - 1) : "";
            if (!TextUtils.isEmpty(lastBitOfPhysical) && filterField.contains(lastBitOfPhysical)) {
                return true;
            }
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "Ipv6Policy JSON parse error");
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    IPV6_POLICY, "JSON parse error", context);
        }
        return false;
    }

    @Override
    public void saveCenterShortCutPolicy() {
        // The work runs on the BackgroundExecutor, so this call returns before the policy is
        // stored.
        Runnable task = () -> {
            persistCenterShortCutPolicy();
        };
        BackgroundExecutor.getInstance().execute(task);
    }

    public final void persistCenterShortCutPolicy() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.eF(LOG_TAG, "currentWitheList is empty");
            return;
        }
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config == null) {
                FastLogUtils.eF(LOG_TAG, "saveCenterShortCutPolicy parse currentWitheList error");
                return;
            }
            String policyJson = getCustomKeyString(KEY_CENTER_SHORTCUT_POLICY);
            if (TextUtils.isEmpty(policyJson)) {
                FastLogUtils.eF(LOG_TAG, "saveCenterShortCutPolicy parse KEY_CENTER_SHORTCUT_POLICY empty");
                return;
            }
            // Stores "policy,filterDeviceId" as one string: {"policy":1,"filterDeviceId":"3"}
            // becomes "1,3". StringBuilder appends a missing field as "null".
            StringBuilder policy = new StringBuilder();
            JSONObject json = JSON.parseObject(policyJson);
            policy.append(json.get(KEY_POLICY));
            policy.append(",");
            policy.append(json.get(KEY_FILTER_DEVICE_ID));
            FastLogUtils.d(LOG_TAG, "saveCenterShortCutPolicy: " + policy);
            // This is the class's only write to the preference provider, under
            // "key_center_shortcut_policy". Earlier returns and the catch leave any previously
            // stored value untouched.
            FastAppPreferenceManager.getInstance(appContext).putStringByProvider("key_center_shortcut_policy",
                    policy.toString());
        } catch (JSONException e) {
            // 解析失败时不保存
        }
    }

    public static boolean isNoRecordRpk(String rpkPackageName, List<String> noRecordRpk) {
        // Uses findFirstMatchingPackage's prefix rule, so the entry "com.a" also marks "com.ab" as
        // no-record.
        boolean isNoRecordRpk = TextUtils.isEmpty(findFirstMatchingPackage(rpkPackageName, noRecordRpk)) ? false : true;
        return isNoRecordRpk;
    }

    /**
     * 获取白名单中的noRecordRpk列表
     *
     * @param context context
     * @return noRecordRpk列表
     */
    public static List<String> getNoRecordRpkList(Context context) {
        // Follows the same flow as getAgdAllowedRpks for the "noRecordRpk" array. Every failure
        // path returns this initial empty list.
        List<String> noRecordRpk = new ArrayList<>();
        // 拿到所有的白名单信息
        String currentWhiteList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWhiteList)) {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", context);
            return noRecordRpk;
        }
        int localVersion = -1;
        try {
            // 从总历史配置表里获取CUSTOM_KEY_NO_RECORD_RPK
            JSONObject config = JSON.parseObject(currentWhiteList);
            if (config == null) {
                FastLogUtils.eF(LOG_TAG, "parseObject error config is null");
                return noRecordRpk;
            }
            localVersion = config.getInteger("version");
            JSONArray array = config.getJSONArray(KEY_NO_RECORD_RPK);
            if (array == null) {
                FastLogUtils.eF(LOG_TAG, "getJSONArray error CUSTOM_KEY_NO_RECORD_RPK is null");
                return noRecordRpk;
            }
            noRecordRpk = JSON.parseArray(array.toJSONString(), String.class);
        } catch (JSONException e) {
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    KEY_NO_RECORD_RPK, "JSON parse error", context);
        }
        return noRecordRpk;
    }

    /**
     * These three wrappers delegate to getStringMapByKey, so each returns an immutable empty map
     * when its key is unset and plain-text values otherwise.
     */
    public static Map<String, String> getAdButtonOtlMap(Context context) {
        return getStringMapByKey(context, F_AB_OTL);
    }

    public static Map<String, String> getFSbAtlMap(Context context) {
        return getStringMapByKey(context, F_SB_ATL);
    }

    public static Map<String, String> getAdButtonValueTypeMap(Context context) {
        return getStringMapByKey(context, ADB_VALUE_TYPE);
    }

    /**
     * The jump feature bits of the config (bit 4: a foldable device may jump from page source 2); 0
     * when the config has none.
     */
    public static int getJumpFeatureFlags(Context context) {
        int flags = 0;
        try {
            JSONObject object = getJsonObjectByKey(context, KEY_JUMP_FEATURE_FLAGS);
            // A missing key makes parseInt(null) throw NumberFormatException, which leaves flags
            // at 0. The value must be decimal, so "16" sets bit 4.
            flags = Integer.parseInt(object.getString(KEY_JUMP_FEATURE_FLAGS));
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getJumpFeatureFlags: JSONException");
        } catch (NumberFormatException e) {
            FastLogUtils.eF(LOG_TAG, "getJumpFeatureFlags: NumberFormatException");
        }
        return flags;
    }

    public static int getJsJumpStatus(Context context) {
        // Defaults to 1. A missing key makes parseInt(null) throw NumberFormatException, which
        // keeps the default.
        int status = 1;
        try {
            JSONObject object = getJsonObjectByKey(context, KEY_JS_JUMP_STATUS);
            status = Integer.parseInt(object.getString(KEY_JS_JUMP_STATUS));
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getPushBlockQuickAppList：JSONException");
        } catch (NumberFormatException e) {
            FastLogUtils.eF(LOG_TAG, "getPushBlockQuickAppList：NumberFormatException");
        }
        return status;
    }

    public static List<String> getPushBlockQuickAppList(Context context) {
        List<String> retList = new ArrayList<>();
        JSONArray array = null;
        try {
            JSONObject object = getJsonObjectByKey(context, KEY_FORBIDDEN_QUICK_APPS);
            // pushBlockQuickAppList is read from the document's top level.
            // KEY_FORBIDDEN_QUICK_APPS only labels a possible failure report.
            array = object.getJSONArray(KEY_PUSH_BLOCK_QUICK_APP_LIST);
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getPushBlockQuickAppList：JSONException");
        }
        if (array == null || array.isEmpty()) {
            return retList;
        }
        return array.toJavaList(String.class);
    }

    public static List<String> getForbiddenQuickAppList(Context context) {
        JSONArray array = null;
        try {
            JSONObject config = getJsonObjectByKey(context, KEY_FORBIDDEN_QUICK_APPS);
            // Reads the top-level "forbiddenQuickApps" array. Any exception, or an empty array,
            // gives an immutable empty list.
            array = config.getJSONArray(KEY_FORBIDDEN_QUICK_APPS);
        } catch (Exception e) {
            FastLogUtils.wF(LOG_TAG, "getQuickAPPBlackList：JSONException");
        }
        if (array == null || array.isEmpty()) {
            return Collections.emptyList();
        }
        return array.toJavaList(String.class);
    }

    /**
     * Example: with map {"t":"30"}, the key "t" gives 30, while a missing key, "" or "3s" gives 0.
     */
    public static int parseTimeoutValue(Map<String, String> map, String key) {
        String mapValue = map.get(key);
        if (TextUtils.isEmpty(mapValue)) {
            return DEFAULT_INT_VALUE;
        }
        int timeoutValue;
        try {
            timeoutValue = Integer.parseInt(mapValue);
        } catch (NumberFormatException e) {
            timeoutValue = DEFAULT_INT_VALUE;
            FastLogUtils.eF(LOG_TAG, "parse timeoutStr error");
        }
        return timeoutValue;
    }

    public static int getWebToDesktopSwitch(Context mContext, boolean isFromProtocol) {
        // Outside the China region the switch is always off. Inside it, a call from protocol is
        // always on, and otherwise the config decides.
        if (!FastAppConfigHolder.INSTANCE.isChinaRegion()) {
            return DISABLED_VALUE;
        }
        if (isFromProtocol) {
            return ENABLED_VALUE;
        }
        JSONObject object = getJsonObjectByKey(mContext, KEY_WEB_TO_DESKTOP_SWITCH);
        String webToDesktopSwitch = object.getString(KEY_WEB_TO_DESKTOP_SWITCH);
        if (TextUtils.isEmpty(webToDesktopSwitch)) {
            FastLogUtils.iF(LOG_TAG, "[getWebToDesktopSwitch] webToDesktopSwitch is null");
            return ENABLED_VALUE;
        }
        int condition;
        try {
            condition = Integer.parseInt(webToDesktopSwitch);
            // Any nonzero integer enables, so "2" and "-1" give ENABLED_VALUE and "0" gives
            // DISABLED_VALUE. A missing or non-numeric value also enables.
            return (condition != 0) ? ENABLED_VALUE : DISABLED_VALUE;
        } catch (NumberFormatException e) {
            FastLogUtils.d(LOG_TAG, "NumberFormatException: For input string: " + webToDesktopSwitch);
            return ENABLED_VALUE;
        }
    }

    public static String findFirstMatchingPackage(String packageName, Collection<String> packageNames) {
        if (!TextUtils.isEmpty(packageName) && packageNames != null) {
            for (String value : packageNames) {
                // Every entry is used as a prefix after "*" is removed, whether or not it had one.
                // "com.a.*" and "com.a." both match "com.a.b", and "com.a" matches "com.ab".
                // Returns "" for an empty name, a null collection or no match.
                if (!TextUtils.isEmpty(value) && packageName.startsWith(value.replace("*", ""))) {
                    return value;
                }
            }
        }
        return "";
    }

    @Override
    public List<String> getBlockedQuickappList() {
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    // Reads the top-level "blockQuickAppList" array. An empty document or a parse
                    // failure gives an empty list without a report.
                    JSONArray array = config.getJSONArray(KEY_BLOCK_QUICK_APP_LIST);
                    if (array != null) {
                        return array.toJavaList(String.class);
                    }
                }
            } catch (JSONException e) {
                // 解析失败时按空列表处理
            }
        }
        return new ArrayList<>();
    }

    /**
     * Copies fields from the parsed document into a new bean. Comma-separated string fields become
     * fixed-size lists ("a,b" gives [a, b]), and a missing field leaves its list unset.
     */
    public static WhitelistBean buildWhitelistBean(JSONObject configInfo, List<String> customKeyList) {
        WhitelistBean whitelistBean = new WhitelistBean();
        whitelistBean.setId(configInfo.getString("id"));
        whitelistBean.setVersion(configInfo.getInteger("version"));
        whitelistBean.setDirectIp(configInfo.getString(KEY_RPK_DOWNLOAD_CONFIG));
        String deepLinks = configInfo.getString("deepLinkWhiteList");
        if (deepLinks != null) {
            whitelistBean.setDeepLinkWhiteList(Arrays.asList(deepLinks.split(",")));
        }
        String handPhoneWhite = configInfo.getString("hwQuickAppWhiteList");
        if (handPhoneWhite != null) {
            whitelistBean.setHwQuickAppWhiteList(Arrays.asList(handPhoneWhite.split(",")));
        }
        String bannerNotification = configInfo.getString(KEY_BANNER_NOTIFICATION_LIST);
        if (bannerNotification != null) {
            whitelistBean.setBannerNotificationList(Arrays.asList(bannerNotification.split(",")));
        }
        String jumpFromWebAllowlist = configInfo.getString("jumpFromWebAllowlist");
        if (jumpFromWebAllowlist != null) {
            whitelistBean.setJumpFromWebAllowList(Arrays.asList(jumpFromWebAllowlist.split(",")));
        }
        String foldScreenQuickAppWhiteLis = configInfo.getString("foldScreenQuickAppWhiteList");
        if (foldScreenQuickAppWhiteLis != null) {
            whitelistBean.setFoldScreenQuickAppWhiteList(Arrays.asList(foldScreenQuickAppWhiteLis.split(",")));
        }
        String jumpFromWebBlocklist = configInfo.getString("jumpFromWebBlockList");
        if (jumpFromWebBlocklist != null) {
            whitelistBean.setJumpFromWebBlockList(Arrays.asList(jumpFromWebBlocklist.split(",")));
        }
        // Each requested custom key maps to the key's text, or "" when it is absent. getString
        // returns object and array values as JSON text, so callers can parse them again.
        if (customKeyList != null && !customKeyList.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            for (String key : customKeyList) {
                String value = configInfo.getString(key);
                value = value == null ? "" : configInfo.getString(key);
                map.put(key, value);
            }
            whitelistBean.setCustomKeyMap(map);
        }
        whitelistBean.setCreateDate(configInfo.getString("createDate"));
        whitelistBean.setModifyDate(configInfo.getString("modifyDate"));
        whitelistBean.setExt(configInfo.getString("ext"));
        whitelistBean.setStatus(configInfo.getInteger("status"));
        return whitelistBean;
    }

    @Override
    public String getCustomKeyDownloadConfig() {
        if (!FastAppConfigHolder.INSTANCE.isChinaRegion()) {
            FastLogUtils.iF(LOG_TAG, "not china region, no need IP direct");
            return "";
        }
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        int localVersion = -1;
        try {
            if (!TextUtils.isEmpty(currentWitheList)) {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    localVersion = config.getInteger("version");
                    // Returns the raw rpkDownloadConfig text, which is null when the key is
                    // absent. "" is returned only outside China, for empty storage and on parse
                    // errors.
                    return config.getString(KEY_RPK_DOWNLOAD_CONFIG);
                }
            } else {
                reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                        "key_fasy_app_whitelist", "white list empty", appContext);
            }
        } catch (JSONException e) {
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                    KEY_RPK_DOWNLOAD_CONFIG, "JSON parse error", appContext);
        }

        return "";
    }

    @Override
    public String getCustomKeyString(String key) {
        // Re-reads and re-parses the stored document on each call and builds a bean just to fetch
        // one key. The result is the key's text, or "" when the key is missing or storage is
        // empty.
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            // A JSONException from this parse is not caught here and passes to the caller.
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                List<String> customKeyList = new ArrayList<>();
                customKeyList.add(key);
                WhitelistBean whitelistBean = buildWhitelistBean(config, customKeyList);
                if (whitelistBean.getCustomKeyMap() != null) {
                    return whitelistBean.getCustomKeyMap().get(key);
                }
            }
        }
        return "";
    }

    @Override
    public boolean isBlockQuickapp(String pkgName) {
        // An empty or null name is never blocked; any other name must equal a list entry exactly.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        } else {
            return getBlockedQuickappList().contains(pkgName);
        }
    }

    public boolean checkNotInKeyList(String inputValue, String key, boolean checkEquals) {
        Set<String> list = getWhiteListSet(key);
        if (CollectionUtils.isEmpty(list)) {
            FastLogUtils.iF(LOG_TAG, key + " is empty or invalid");
            return false;
        }
        if (list.contains("none")) {
            FastLogUtils.iF(LOG_TAG, key + " has none");
            return true;
        }
        if (list.contains("all")) {
            FastLogUtils.iF(LOG_TAG, key + " has all");
            return false;
        }
        if (checkEquals) {
            if (list.contains(inputValue)) {
                FastLogUtils.iF(LOG_TAG, "is in " + key);
                return false;
            }
        } else {
            for (String value : list) {
                // With substring matching, a null input never matches and so ends in true.
                if (inputValue != null && inputValue.contains(value)) {
                    FastLogUtils.iF(LOG_TAG, "has keyword in " + key);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean inBackgroundWhite(String rpkPkgName) {
        boolean isBackgroundWhite = false;
        try {
            Set<String> backgroundWhiteList = getBackgroundWhiteSet();
            if (CollectionUtils.isEmpty(backgroundWhiteList)) {
                FastLogUtils.iF(LOG_TAG, "backgroundWhiteList is null");
            } else if (backgroundWhiteList.contains("all") || backgroundWhiteList.contains(rpkPkgName)) {
                isBackgroundWhite = true;
                FastLogUtils.iF(LOG_TAG, "inBackgroundWhite ok");
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "inBackgroundWhite:Exception");
        }
        return isBackgroundWhite;
    }

    @Override
    public boolean inCloudWhiteDomain(String rpkPkgName) {
        boolean isCloudWhiteDomain = false;
        try {
            Set<String> whiteDomainList = getWhiteDomainSet();
            if (!CollectionUtils.isEmpty(whiteDomainList)) {
                for (String value : whiteDomainList) {
                    // Matches "all" or the exact name, and the loop stops at the first match. An
                    // exception is caught and leaves the result false.
                    if (ALL_FILTER_FIELD.equals(value) || rpkPkgName.equals(value)) {
                        isCloudWhiteDomain = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "inCloudWhiteDomain:Exception");
        }
        return isCloudWhiteDomain;
    }

    @Override
    public boolean isSupportGetValueOfUrl(Context context) {
        boolean isSupport = true;
        try {
            JSONObject object = getJsonObjectByKey(context, KEY_IS_SUPPORT_GET_VALUE_OF_URL);
            // Only an explicit 0 turns support off. A missing key, through parseInt(null), or a
            // non-number keeps true.
            int isSupportInt = Integer.parseInt(object.getString(KEY_IS_SUPPORT_GET_VALUE_OF_URL));
            if (isSupportInt == 0) {
                isSupport = false;
            }
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getPushBlockQuickAppList：JSONException");
        } catch (NumberFormatException e) {
            FastLogUtils.eF(LOG_TAG, "getPushBlockQuickAppList：NumberFormatException");
        }
        return isSupport;
    }

    @Override
    public boolean isAllowNavigatorJump() {
        return isNavigatorJumpAllowed(appContext);
    }

    /**
     * The whitelist config's app list "appWhiteList": app ids whose package the loader loads once
     * their page has rendered.
     */
    public static List<String> getAppWhitelist(Context context) {
        return getStringListByKey(context, KEY_APP_WHITE_LIST);
    }

    /**
     * The time from which dynamic code is allowed for this package, from the whitelist config's
     * map "dynamicCodeWhiteList" (package to time in ms); -1 when the package has no entry.
     */
    public static long getDynamicCodeEffectiveTime(String packageName) {
        Context context = ApplicationWrapper.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1L;
        }
        // getStringMapByKey turns each value into plain text, so a numeric entry 5000 arrives as
        // "5000" and parses back. A package with no entry yields null and therefore -1.
        String value = getStringMapByKey(context, KEY_DYNAMIC_CODE_WHITE_LIST).get(packageName);
        try {
            return TextUtils.isEmpty(value) ? -1L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            FastLogUtils.wF(LOG_TAG, "dynamic code time is not a number");
            return -1L;
        }
    }

    /**
     * The whitelist config's switch "protectSwitch": 1 marks the pages the loader renders as
     * protected.
     */
    public static boolean isProtectEnabled() {
        // getIntConfig returns DISABLED_VALUE for a null context, an empty document or a missing
        // key, so only an explicit 1 turns protection on.
        return getIntConfig(ApplicationWrapper.getInstance().getContext(), KEY_PROTECT_SWITCH, DISABLED_VALUE)
                == ENABLED_VALUE;
    }

    public static boolean isAhcEnabled() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        // An absent key and a stored false both give false.
        if (mmkv.contains("f_ah_c")) {
            return mmkv.getBoolean("f_ah_c", false);
        }
        return false;
    }

    public static int getStoredPValue() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        // Integer entry "p" from MMKV, or 0 when absent; getStoredSValue reads "s" in the same
        // way.
        return mmkv.decodeInt("p", 0);
    }

    public long getThresholdTimeToDesktop() {
        Long thresholdTime = null;
        String currentWitheList = FastAppPreferenceManager.getInstance(appContext)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(currentWitheList)) {
            int localVersion = -1;
            try {
                JSONObject config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    localVersion = config.getInteger("version");
                    thresholdTime = config.getLong(KEY_THRESHOLD_TIME_TO_DESKTOP);
                }

            } catch (JSONException e) {
                reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE,
                        KEY_THRESHOLD_TIME_TO_DESKTOP,
                        "JSON parse error", appContext);
            }
        } else {
            reportLocalGetFail(-1, WHITE_LIST_VERSION_NEGATIVE,
                    "key_fasy_app_whitelist", "white list empty", appContext);
        }

        // 30 is used when storage is empty, the key is absent or parsing fails. Otherwise the
        // stored number is returned as a long without unit conversion.
        return thresholdTime == null ? 30L : thresholdTime.longValue();
    }

    @Override
    public boolean containsWhiteListKey() {
        // Reports only whether the provider holds the document key, without reading or parsing it.
        return FastAppPreferenceManager.getInstance(appContext).hasStringKey("key_fasy_app_whitelist");
    }

    @Override
    public boolean checkInListByKey(String key, String keyword) {
        try {
            Set<String> set = getWhiteListSet(key);
            if (CollectionUtils.isEmpty(set)) {
                FastLogUtils.iF(LOG_TAG, "list is empty , key: " + key);
                return false;
            } else {
                // Matches "all" or the exact keyword. An empty or missing MMKV set gives false.
                return set.contains(ALL_FILTER_FIELD) || set.contains(keyword);
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "checkInListByKey , key： " + key);
        }
        return false;
    }

    @Override
    public int checkTypeInListByKey(String key) {
        // Classifies the MMKV set for key: 2 when it is empty or missing, 1 when it contains
        // "all", and 3 otherwise, including after an exception.
        try {
            Set<String> set = getWhiteListSet(key);
            if (CollectionUtils.isEmpty(set)) {
                FastLogUtils.iF(LOG_TAG, "list is empty , key: " + key);
                return 2;
            } else if (set.contains(ALL_FILTER_FIELD)) {
                return 1;
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "checkInListByKey , key： " + key);
        }
        return 3;
    }

    public static int getStoredSValue() {
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeInt("s", 0);
    }

    @Override
    public boolean hasContainsAgdAllowedRpk(String rpkPkgName) {
        // True when any agdAllowedRpk entry matches under getAgdMatchedName's rules: entries with
        // "*" act as prefixes and the others must be equal.
        String agdMatchedName = getAgdMatchedName(rpkPkgName, getAgdAllowedRpks());
        return !TextUtils.isEmpty(agdMatchedName);
    }

    public static boolean isApkRegeratedRpk(Context context, String rpkPkgName) {

        // 是否存在RPK字段
        if (!hasApkRegeratedRpksKey(context)) {
            // The decision uses the ApkRegeratedRpks object. Absent gives false, a name in include
            // gives true, a present exclude without the name gives true, and anything else gives
            // false. Example with include [a] and exclude [b]: a gives true, c gives true through
            // exclude, b gives false. Each helper re-reads and re-parses the stored document.
            FastLogUtils.wF(LOG_TAG, "isApkRegeratedRpk： Does not contain ApkRegeratedRpks Field");
            return false;
        }

        // 是否存在Include字段
        if (hasIncludeKey(context)) {
            // 存在Include字段，并且RPK包名在Include的列表中
            if (isRpkInIncludeList(context, rpkPkgName)) {
                FastLogUtils.wF(LOG_TAG,
                        "isApkRegeratedRpk： （include Field）Include list does not contain rpkPkgName");
                return true;
            }
        }

        // 当前RPK包是否存在Exclude Key中
        if (hasExcludeKey(context)) {
            // 存在Exclude字段，并且RPK包名不在Exclude的列表中
            if (!isRpkInExcludeList(context, rpkPkgName)) {
                FastLogUtils.wF(LOG_TAG,
                        "isApkRegeratedRpk： （exclude Field） Exclude list contain rpkPkgName");
                return true;
            }
        }
        return false;
    }

    public static boolean isRpkInIncludeList(Context context, String rpkPkgName) {
        String rpkPkgNameTemp = rpkPkgName;
        // A null or empty name is compared as the empty string.
        if (TextUtils.isEmpty(rpkPkgName)) {
            rpkPkgNameTemp = "";
        }
        List<String> includeList = getApkRegeratedRpksIncludeList(context);
        return includeList.contains(rpkPkgNameTemp);
    }

    public static boolean hasIncludeKey(Context context) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, "isContainIncludeKey：currentWitheList is empty");
            return false;
        }
        JSONObject apkRegeratedRpks = null;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            apkRegeratedRpks = config.getJSONObject(KEY_APK_REGENERATED_RPKS);
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "isContainIncludeKey：JSONException");
        }
        if (apkRegeratedRpks == null) {
            FastLogUtils.wF(LOG_TAG, "isContainIncludeKey：apkRegeratedRpks is null");
            return false;
        }
        // True whenever include is present, even with an empty array. isApkRegeratedRpk then finds
        // no names in it.
        return apkRegeratedRpks.containsKey(KEY_INCLUDE);
    }

    public static List<String> getApkRegeratedRpksIncludeList(Context context) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, "getApkRegeratedRpksIncludeList：currentWitheList is empty");
            return Collections.emptyList();
        }
        JSONArray arr = null;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            JSONObject apkRegeratedRpks = config.getJSONObject(KEY_APK_REGENERATED_RPKS);
            if (apkRegeratedRpks == null) {
                FastLogUtils.wF(LOG_TAG, "getApkRegeratedRpksIncludeList：apkRegeratedRpks is null");
                return Collections.emptyList();
            }
            arr = apkRegeratedRpks.getJSONArray(KEY_INCLUDE);
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getApkRegeratedRpksIncludeList：JSONException");
        }
        // An immutable empty list covers empty storage, a missing object, a missing or empty
        // include and a JSONException alike.
        if (arr == null || arr.isEmpty()) {
            return Collections.emptyList();
        }
        return arr.toJavaList(String.class);
    }

    /**
     * Mirrors isRpkInIncludeList for the exclude array; a null or empty name is again compared as
     * the empty string.
     */
    public static boolean isRpkInExcludeList(Context context, String rpkPkgName) {
        String rpkPkgNameTemp = rpkPkgName;
        if (TextUtils.isEmpty(rpkPkgName)) {
            rpkPkgNameTemp = "";
        }
        List<String> includeList = getApkRegeratedRpksExcludeList(context);
        return includeList.contains(rpkPkgNameTemp);
    }

    public static boolean hasExcludeKey(Context context) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, "isContainExcludeKey：currentWitheList is empty");
            return false;
        }
        JSONObject apkRegeratedRpks = null;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            apkRegeratedRpks = config.getJSONObject(KEY_APK_REGENERATED_RPKS);
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "isContainIncludeKey：JSONException");
        }
        if (apkRegeratedRpks == null) {
            FastLogUtils.wF(LOG_TAG, "isContainExcludeKey：apkRegeratedRpks is null");
            return false;
        }
        // Mirrors hasIncludeKey: true when exclude is present, even with an empty array.
        return apkRegeratedRpks.containsKey(KEY_EXCLUDE);
    }

    public static List<String> getApkRegeratedRpksExcludeList(Context context) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, "getApkRegeratedRpksExcludeList：currentWitheList is empty");
            return Collections.emptyList();
        }
        JSONArray arr = null;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            JSONObject apkRegeratedRpks = config.getJSONObject(KEY_APK_REGENERATED_RPKS);
            if (apkRegeratedRpks == null) {
                FastLogUtils.wF(LOG_TAG, "getApkRegeratedRpksExcludeList：apkRegeratedRpks is null");
                return Collections.emptyList();
            }
            arr = apkRegeratedRpks.getJSONArray(KEY_EXCLUDE);
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "getApkRegeratedRpksExcludeList：JSONException");
        }
        // Uses the same fallbacks as the include list, an immutable empty list for every missing
        // piece or JSONException.
        if (arr == null || arr.isEmpty()) {
            return Collections.emptyList();
        }
        return arr.toJavaList(String.class);
    }

    public static boolean hasApkRegeratedRpksKey(Context context) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, "isContainRegeratedRpksKey：currentWitheList is empty");
            return false;
        }
        JSONObject config = null;
        try {
            config = JSON.parseObject(currentWitheList);
        } catch (JSONException e) {
            FastLogUtils.wF(LOG_TAG, "isContainIncludeKey：JSONException");
        }
        if (config != null) {
            // A presence check only, so a key holding null or a non-object value still counts as
            // present.
            return config.containsKey(KEY_APK_REGENERATED_RPKS);
        }
        return false;
    }

    @Override
    public boolean isRejectJsbRpkPackage(String rpkPkgName) {
        // Matches the package exactly against MMKV list "f_r_j". True means it is not allowed
        // under checkNotInKeyList's rules, and an empty or missing list rejects nothing.
        return checkNotInKeyList(rpkPkgName, "f_r_j", true);
    }

    @Override
    public boolean isRejectJsbUri(String uri) {
        // Uses substring matching against "f_r_j_u": the URI is allowed when it contains any
        // entry, or when the list holds "all".
        return checkNotInKeyList(uri, "f_r_j_u", false);
    }

    // 从配置表中获取dpToThirdApp集合，未配置时默认为all
    public static Set<String> getDpToThirdAppSet() {
        Set<String> configSet = null;
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        if (mmkv.contains("dpToThirdApp")) {
            configSet = mmkv.decodeStringSet("dpToThirdApp");
        } else {
            configSet = new HashSet<>();
            // The default is a fresh mutable set holding only "all".
            configSet.add("all");
        }
        return configSet;
    }

    /**
     * 从配置表中，获取自定义dp标识
     *
     * @return 自定义dp配置值
     */
    public static int getCustomDpConfig(Context context) {
        int customDp = 1;
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        // 先从MMKV读取f_custom_dp,没有则从白名单中读取
        if (mmkv.contains("f_custom_dp")) {
            customDp = mmkv.decodeInt("f_custom_dp", 1);
            FastLogUtils.d(LOG_TAG, "f_custom_dp: " + customDp);
        } else {
            String currentWitheList =
                    FastAppPreferenceManager.getInstance(context).getStringByProvider("key_fasy_app_whitelist", "");
            if (TextUtils.isEmpty(currentWitheList)) {
                FastLogUtils.wF(LOG_TAG, "getCustomDpConfig：currentWitheList is empty");
                return 1;
            }
            JSONObject config = null;
            try {
                config = JSON.parseObject(currentWitheList);
                if (config != null) {
                    Integer integer = config.getInteger("f_custom_dp");
                    customDp = (integer != null) ? integer : 1;
                    FastLogUtils.d(LOG_TAG, "get from sp: f_custom_dp: " + customDp);
                }
            } catch (JSONException | NumberFormatException e) {
                FastLogUtils.wF(LOG_TAG, "getCustomDpConfig：JSONException");
            }
        }
        return customDp;
    }

    /**
     * Package of the app held by AppContext2, or null when no app is current.
     */
    private static String currentPackageName() {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        return appInfo == null ? null : appInfo.getPackageName();
    }

    @Override
    public boolean getSupportReadStorageNoDialog() {
        // A null package name from currentPackageName can still be allowed through an "all" entry,
        // provided the set has no "none".
        return isReadStorageNoDialogAllowed(currentPackageName());
    }

    @Override
    public JSONObject getConfigByKey(Context context, String key) {
        // Returns the whole parsed document, as getJsonObjectByKey does; the key only labels
        // failure reports.
        return getJsonObjectByKey(context, key);
    }

    @Override
    public List<String> getStringListConfig(Context context, String key) {
        return getStringListByKey(context, key);
    }

    @Override
    public boolean getSupportHideUnionMenu() {
        return UnionMenuShowOrHideWhiteListUtils.isInWhiteList(
                currentPackageName());
    }

    /**
     * Returns null for a null context, an empty name, empty storage, no entries or a parse
     * failure. Otherwise it returns the package's slot list, which is itself null when the package
     * has no entry or its slotId was missing.
     */
    public static List<String> getPayResultAdSlotIds(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(LOG_TAG, "getPayResultAdSlotId context is null or packageName " + packageName);
            return null;
        }
        Map<String, List<String>> payResultAdSlotMap = getPayResultAdSlotMap(context);
        if (payResultAdSlotMap == null || payResultAdSlotMap.isEmpty()) {
            FastLogUtils.iF(LOG_TAG, "getPayResultAdSlotId payResultAdSlotId is null");
            return null;
        }
        return payResultAdSlotMap.get(packageName);
    }

    public static Map<String, List<String>> getPayResultAdSlotMap(Context context) {
        String currentWitheList = FastAppPreferenceManager.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.wF(LOG_TAG, "getPayResultAdSlotId: whiteList is empty, is protocol agreed?");
            return null;
        }
        int localVersion = -1;
        try {
            JSONObject config = JSON.parseObject(currentWitheList);
            if (config != null) {
                localVersion = config.getInteger("version");
                // A missing payResultAdSlotId array reaches parsePayResultAdSlotMap as null and
                // gives an empty map, while empty storage gives null.
                JSONArray array = config.getJSONArray(PAY_RESULT_AD_SLOT_ID_KEY);
                return parsePayResultAdSlotMap(array, localVersion, context);
            }
        } catch (Exception e) {
            FastLogUtils.wF(LOG_TAG, "getPayResultAdSlotId JSON parse error " + e.getMessage());
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE, PAY_RESULT_AD_SLOT_ID_KEY,
                    "JSON parse error", context);
        }
        return null;
    }

    /**
     * Expected shape: [{"packageName":"p","slotId":["s1","s2"]}], which gives p→[s1, s2]. A
     * missing slotId maps the package to null, a missing packageName becomes a null key, and
     * duplicates keep the last entry.
     */
    public static Map<String, List<String>> parsePayResultAdSlotMap(JSONArray array, int localVersion,
                                                                    Context context) {
        Map<String, List<String>> payResultAdSlotMap = new HashMap<>();
        if (array == null || array.size() == 0) {
            return payResultAdSlotMap;
        }
        try {
            for (int i = 0; i < array.size(); i++) {
                JSONObject fieldObj = array.getJSONObject(i);
                if (fieldObj == null) {
                    continue;
                }
                String packageName = fieldObj.getString("packageName");
                JSONArray slotIdArray = fieldObj.getJSONArray("slotId");
                List<String> slotIdList = null;
                if (slotIdArray != null) {
                    slotIdList = slotIdArray.toJavaList(String.class);
                }
                payResultAdSlotMap.put(packageName, slotIdList);
            }
        } catch (Exception e) {
            FastLogUtils.wF(LOG_TAG, "getPayResultAdSlotId JSON parse error " + e.getMessage());
            reportLocalGetFail(localVersion, WHITE_LIST_VERSION_NEGATIVE, PAY_RESULT_AD_SLOT_ID_KEY,
                "JSON parse error", context);
        }
        FastLogUtils.d(LOG_TAG, "getPayResultAdSlotId: " + payResultAdSlotMap.toString());
        return payResultAdSlotMap;
    }

    public static List<String> getPayResultAdWhiteList(Context context) {
        // Reads the top-level string array "payResultAdWhiteList" through getStringListByKey,
        // which gives an empty list on any failure.
        return getStringListByKey(context, PAY_RESULT_AD_WHITE_LIST);
    }

}
