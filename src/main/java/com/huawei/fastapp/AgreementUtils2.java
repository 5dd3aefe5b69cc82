package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Helpers of the agreement check: the keys of the cached agreement versions, the page links of an agreement, the
 * client version and language the agreement server is asked with, and the device id a sign record carries.
 */
public final class AgreementUtils2 {
    private static final String TAG = "AgreementUtils2";

    private AgreementUtils2() {
    }

    /**
     * The store key of a country's cached agreement version: the prefix (ProtocolStorage's cache prefixes) and
     * the country code.
     */
    public static String buildCacheKey(String prefix, String countryCode) {
        return prefix + countryCode;
    }

    /**
     * A cached agreement version (stored as the JSON of its AgreementInfo2); null when nothing readable is stored.
     */
    public static AgreementInfo2 parseVersionInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return JSON.parseObject(content, AgreementInfo2.class);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parseVersionInfo: not an agreement version");
            return null;
        }
    }

    /**
     * The version of the privacy statement the user signed here; empty before one was signed.
     */
    public static String getLocalVersion() {
        String version = ProtocolStorage.getPrivacyVersion(AppContextHolder2.INSTANCE.getAppContext());
        return version == null ? "" : version;
    }

    /**
     * The page of an agreement, for the effective country: the privacy statement or the terms.
     */
    public static String buildLink(AgreementInfo2 info) {
        Context context = AppContextHolder2.INSTANCE.getAppContext();
        if (info == null || context == null) {
            return "";
        }
        if (AgreementInfo2.TERM_TYPE.equals(info.getType())) {
            return AgreementUrlHelper.getTermsUrl(context, null, null);
        }
        return AgreementUrlHelper.getPrivacyStatementUrl(context, null, null);
    }

    public static String getAgreementLink(AgreementInfo2 info) {
        return buildLink(info);
    }

    /**
     * The client version the sign-status check sends: the agreement version code of this region.
     */
    public static String getCheckParam() {
        return String.valueOf(AgreementUrlHelper.getVersionCode());
    }

    public static String getLanguage() {
        return AgreementUtil.INSTANCE.getLanguage();
    }

    public static String getDeviceUniqueId() {
        return FeatureSwitch.getUniqueId3(AppContextHolder2.INSTANCE.getAppContext());
    }
}
