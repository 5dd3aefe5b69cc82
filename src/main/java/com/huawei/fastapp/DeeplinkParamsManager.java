/*
 * Turns deeplink launch parameters into per-package state. On each launch it clears the package's
 * stored attribution and login options, then rebuilds attribution info, saves login options and
 * records a syncData flag. Attribution is chosen by priority: thirdId plus gepInfo from the
 * params, else a thirdId value in the query string, else a composed gcp string when a donationId,
 * both calling package names, or a virtual package name exists. The composed string joins a gcp
 * marker, caret separators, the current time and a query built from the non-empty fields. A lazily
 * created singleton keeps the syncData flags in a HashMap keyed by package name.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.bean.VirtualPackageBean;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfo;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AttributionInfoManager;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.GameLoginOptionManager;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.huawei.secure.android.common.util.SafeString;

import java.util.HashMap;
import java.util.Map;

public class DeeplinkParamsManager {
    public static final String TAG = "DeeplinkParamsManager";

    public static final String FA_CALLING_PKG_KEY = "faCallingPkg";
    public static final String CALLING_PKG_KEY = "callingPkg";
    public static final String USER_ENTRY_KEY = "userEntry";
    public static final String THIRD_ID_KEY = "thirdId";
    public static final String FORM_CARD_NAME_KEY = "formCardName";
    public static final String GEP_INFO_KEY = "gepInfo";
    public static final String LOGIN_OPTIONS_KEY = "loginOptions";
    public static final String SRC_KEY = "__SRC__";
    public static final String OPEN_SOURCE_KEY = "open_source";
    public static final String EXTERNAL_MEDIA_KEY = "external_media";
    public static final String SYNC_DATA_KEY = "syncData";
    public static final String DONATION_ID_KEY = "donationId";
    public static final String SEPARATOR = "^";


    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to other
     * threads that pass the first null check.
     */
    public volatile static DeeplinkParamsManager instance = null;

    /**
     * An entry is written only when the deeplink params carry a syncData boolean, so packages with
     * no entry read as false.
     */
    public final Map<String, Boolean> syncStatus = new HashMap<>();

    public static DeeplinkParamsManager getInstance() {
        if (null == instance) {
            synchronized (DeeplinkParamsManager.class) {
                if (null == instance) {
                    instance = new DeeplinkParamsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取同步数据的标记
     *
     * @param packageName packageName
     * @return 是否同步数据
     */
    public Boolean getSyncData(String packageName) {
        // A package never recorded yields false; a recorded flag is returned as stored.
        if (syncStatus.containsKey(packageName)) {
            return syncStatus.get(packageName);
        }
        return false;
    }

    /**
     * Finds the first key= occurrence in the raw query and returns the text up to the next
     * ampersand or the end, with no URL decoding. Example: encoded a=1&thirdId=42&b=2 with key
     * thirdId gives start 4, remainder 42&b=2, end 2, result 42. Null or empty input and a missing
     * key both return null.
     */
    public final String getQueryParam(String encoded, String key) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        String prefix = key + '=';
        int start = encoded.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        encoded = SafeString.substring(encoded, start + prefix.length());
        int end = encoded.indexOf('&');
        // With no later ampersand the value runs to the end of the string.
        end = end < 0 ? encoded.length() : end;
        return SafeString.substring(encoded, 0, end);
    }

    /**
     * 处理deeplink参数，保存归因信息、同步数据标记和登录参数信息
     *
     * @param packageName    packageName
     * @param deeplinkParams deeplink参数
     * @param optionalQuery optionalQuery
     * @param optionalCallingPackageName optionalCallingPackageName
     * @param callerPackageName callerPackageName
     */
    public void handleDeeplink(String packageName, JSONObject deeplinkParams,
                               String optionalQuery, String optionalCallingPackageName, String callerPackageName) {
        // Without a package name nothing is cleared or saved.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // 先移除归因信息
        AttributionInfoManager.getInstance().clearAttributionInfo(packageName);

        // 移除登录参数
        GameLoginOptionManager.removeLoginOptions(packageName);

        // 保存归因信息
        saveDeeplinkAttribution(packageName, deeplinkParams, optionalQuery, optionalCallingPackageName,
                callerPackageName);

        // Attribution is saved even when params are null, because it can come from the query, the
        // calling packages or the virtual package, but login options and syncData need the params.
        if (null == deeplinkParams) {
            return;
        }

        // 保存登录参数信息
        saveLoginOptions(deeplinkParams);

        // 同步数据字段值
        Boolean syncData = deeplinkParams.getBoolean(SYNC_DATA_KEY);
        // A missing syncData key leaves any earlier flag for this package in place.
        if (null != syncData) {
            syncStatus.put(packageName, syncData);
        }
    }

    /**
     * Null or empty arguments are left out of the query; userEntry is stored under linkSrc and
     * virtualPkg under its own literal key.
     */
    public final String buildGcpInfo(String donationId, String callingPkg, String faCallingPkg, String virtualPkg,
                                String userEntry, String formCardName) {
        // Milliseconds since the epoch, placed between the separators of the gcp string.
        long timestamp = System.currentTimeMillis();
        // gcpInfo格式：gcp^^时间戳^^^query字符串
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(donationId)) {
            params.put(DONATION_ID_KEY, donationId);
        }
        if (!TextUtils.isEmpty(callingPkg)) {
            params.put(CALLING_PKG_KEY, callingPkg);
        }
        if (!TextUtils.isEmpty(faCallingPkg)) {
            params.put(FA_CALLING_PKG_KEY, faCallingPkg);
        }
        if (!TextUtils.isEmpty(virtualPkg)) {
            params.put("virtualPkg", virtualPkg);
        }
        if (!TextUtils.isEmpty(userEntry)) {
            params.put("linkSrc", userEntry);
        }
        if (!TextUtils.isEmpty(formCardName)) {
            params.put(FORM_CARD_NAME_KEY, formCardName);
        }
        // Example: timestamp 1000 with only donationId d1 gives gcp^^1000^^^ followed by what
        // DeepLinkUtils2.buildQuery makes of the map holding donationId=d1; key order depends on
        // the map and buildQuery.
        return "gcp" + SEPARATOR + SEPARATOR + timestamp + SEPARATOR + SEPARATOR + SEPARATOR +
                DeepLinkUtils2.buildQuery(params);
    }

    /**
     * With null params thirdId, gepInfo, formCardName and donationId stay empty, so only the
     * query, calling-package and virtual-package branches can apply.
     */
    public final void saveDeeplinkAttribution(String packageName, JSONObject deeplinkParams, String optionalQuery,
                                         String optionalCallingPackageName, String callerPackageName) {
        String thirdId = "";
        String gepInfo = "";
        String formCardName = "";
        if (deeplinkParams != null) {
            thirdId = deeplinkParams.getString(THIRD_ID_KEY);
            gepInfo = deeplinkParams.getString(GEP_INFO_KEY);
            formCardName = deeplinkParams.getString(FORM_CARD_NAME_KEY);
        }

        // 检查 third_id 和 gep_info 是否都不为空
        if (!TextUtils.isEmpty(thirdId) && !TextUtils.isEmpty(gepInfo)) {
            // 创建一个新的AttributionInfo对象，并设置gepInfo和thirdId字段
            AttributionInfo attributionInfo = new AttributionInfo();
            // This pair wins over every other source, and gepInfo is stored exactly as received.
            attributionInfo.setGepInfo(gepInfo);
            attributionInfo.setThirdId(thirdId);
            AttributionInfoManager.getInstance().saveAttributionInfo("attribution_info_",
                    packageName, attributionInfo);
            FastLogUtils.iF(TAG, "saveAttributionInfo for deeplink param has third and gepInfo.");
        } else {
            // 检查 深度链接处理 入参的 agDetailID 是否含有参数
            String thirdIdInfo = getQueryParam(optionalQuery, "thirdId");
            // Here the thirdId query value becomes the gepInfo and no thirdId is set on the
            // record.
            if (!TextUtils.isEmpty(thirdIdInfo)) {
                // 创建一个新的AttributionInfo对象，并设置gepInfo字段
                AttributionInfo attributionInfo = new AttributionInfo();
                attributionInfo.setGepInfo(thirdIdInfo);
                AttributionInfoManager.getInstance().saveAttributionInfo("attribution_info_",
                        packageName, attributionInfo);
                FastLogUtils.iF(TAG, "saveAttributionInfo for agDetailID contains third that as gepInfo.");
            } else {
                // 优先获取传入的donationId、callingPkg和faCallingPkg信息
                String donationId = "";
                if (deeplinkParams != null) {
                    donationId = deeplinkParams.getString(DONATION_ID_KEY);
                }
                // callingPkg comes from optionalCallingPackageName and faCallingPkg from
                // callerPackageName, so the caller's argument order decides which key each lands
                // under.
                String callingPkg = optionalCallingPackageName;
                String faCallingPkg = callerPackageName;
                // 获取虚拟包名和gameSrc信息
                VirtualPackageBean bean = GameBiReportUtil.getVirtualPackageBean();
                String virtualPkg = "";
                String src = "";
                // Without a virtual package bean, virtualPkg and src stay empty and are dropped
                // from the gcp query.
                if (bean != null) {
                    virtualPkg = bean.getVirtualPackageName();
                    src = bean.getGameSrc();
                }
                // 存在donationId，优先级最高
                if (!TextUtils.isEmpty(donationId)) {
                    // All three branches build the same gcp record and differ only in which field
                    // qualifies the launch; if none qualifies, nothing is saved and the earlier
                    // clear leaves the package with no attribution.
                    saveAttributionWithGep(packageName, callingPkg, faCallingPkg, donationId, virtualPkg, src,
                            formCardName);
                    FastLogUtils.iF(TAG, "saveAttributionInfo for deeplink param has donationId: "
                            + donationId);
                } else if (!TextUtils.isEmpty(callingPkg) && !TextUtils.isEmpty(faCallingPkg)) {
                    // 不存在donationId，存在callingPkg和faCallingPkg，也走归因逻辑
                    saveAttributionWithGep(packageName, callingPkg, faCallingPkg, donationId, virtualPkg, src,
                            formCardName);
                    FastLogUtils.iF(TAG, "saveAttributionInfo for callingPkg and faCallingPkg.");
                } else if (!TextUtils.isEmpty(virtualPkg)) {
                    // 仅存在虚拟包名时也保存归因信息
                    saveAttributionWithGep(packageName, callingPkg, faCallingPkg, donationId, virtualPkg, src,
                            formCardName);
                    FastLogUtils.iF(TAG, "saveAttributionInfo for virtualPkg: " + virtualPkg);
                }
            }
        }
    }

    /**
     * A missing loginOptions object saves nothing; the package name is not passed to
     * GameLoginOptionManager here.
     */
    public final void saveLoginOptions(@NonNull JSONObject deeplinkParams) {
        JSONObject loginOptions = deeplinkParams.getJSONObject(LOGIN_OPTIONS_KEY);
        if (null != loginOptions) {
            GameLoginOptionManager.saveLoginOptions(loginOptions);
        }
    }

    /**
     * src is passed as buildGcpInfo's userEntry argument, so it ends up in the query as linkSrc.
     */
    public final void saveAttributionWithGep(String packageName, String callingPkg, String faCallingPkg,
            String donationId, String virtualPkg, String src, String formCardName) {
        // 创建一个新的AttributionInfo对象，并设置gepInfo字段为拼接的gcp信息
        AttributionInfo attributionInfo = new AttributionInfo();
        attributionInfo.setGepInfo(buildGcpInfo(donationId, callingPkg, faCallingPkg, virtualPkg,
                src, formCardName));
        // 以归因信息key前缀、包名和AttributionInfo对象保存归因信息
        AttributionInfoManager.getInstance().saveAttributionInfo("attribution_info_",
                packageName, attributionInfo);
    }
}
