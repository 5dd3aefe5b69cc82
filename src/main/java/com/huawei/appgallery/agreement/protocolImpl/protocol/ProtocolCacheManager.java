/*
 * Static accessors for agreement state cached in IsFlagSP: the report success flag, the
 * service-zone country and language, the signed flag, an online signature digest, and the version,
 * country and result of the last local agreement. setAgreedProtocol and isAgreeLoclProtocol work
 * as a pair. The second returns the stored result only while the version and country still match
 * what the first wrote.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.protocolImpl.bridge.ProtocolMsgCenter;
import com.huawei.appgallery.agreement.protocolImpl.utils.AESUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.UserSession;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;

public final class ProtocolCacheManager {
    private static final String TAG = "ProtocolCacheManager";

    public static boolean needReportCache() {
        // Defaults to true, so a missing key means no report is pending; only
        // putReportSuccessFlag(false) makes this method return true.
        return !IsFlagSP.getInstance().getBoolean("is_report_agree_global_protocol_succ", true);
    }

    public static void putReportSuccessFlag(boolean flag) {
        IsFlagSP.getInstance().putBoolean("is_report_agree_global_protocol_succ", flag);
    }

    public static String getHomeCountry() {
        // Reads the same key that setAgreedProtocol and ProtocolBridge write.
        return IsFlagSP.getInstance().getString("account_service_zone", "");
    }

    public static String getLanguage() {
        return IsFlagSP.getInstance().getString("language_service_zone", "");
    }

    public static boolean hasAgreedProtocol() {
        return IsFlagSP.getInstance().getBoolean("is_sign_service_zone", false);
    }

    /**
     * 根据用户ID和归属国家生成本地签署缓存
     *
     * @param userHomeCountry 用户归属国家
     */
    public static void agreeOnlineProtocol(String userHomeCountry) {
        AgreementLog.LOG.i(TAG, "agreeOnlineProtocol homeCountry: " + userHomeCountry);
        // Stores the sha256EncryptStr result of the user id, "|" and the country, for example over
        // "42|FR" for user 42 in FR, rather than the raw values.
        String homeCountryHmac = AESUtil.sha256EncryptStr(
                UserSession.getInstance().getUserId() + "|" + userHomeCountry);
        IsFlagSP.getInstance().putString("agree_online_protocol", homeCountryHmac);
    }

    /**
     * 清除网络协议署名签署缓存
     */
    public static void removeOnlineProtocol() {
        IsFlagSP.getInstance().remove("agree_online_protocol");
    }

    public static boolean isAgreeLoclProtocol() {
        // 协议版本与国家均与缓存一致时，返回本地缓存的同意状态
        String version = IsFlagSP.getInstance().getString("agreement_version", "");
        // Both comparisons ignore case. A different version or country means the cached answer no
        // longer applies, and false is returned.
        if (ProtocolMsgCenter.getInstance().getProtocolVersion().equalsIgnoreCase(version)) {
            String userHomeCountry = IsFlagSP.getInstance().getString("account_service_zone", "");
            String homeCountry = HomeCountryUtils.getHomeCountry();
            if (homeCountry.equalsIgnoreCase(userHomeCountry)) {
                return IsFlagSP.getInstance().getBoolean("agree_protocol", false);
            }
        }
        return false;
    }

    public static void setAgreedProtocol(boolean agree) {
        // Records the current version and country together with the flag, so isAgreeLoclProtocol
        // returns the same flag until either of them changes.
        String version = ProtocolMsgCenter.getInstance().getProtocolVersion();
        IsFlagSP.getInstance().putString("agreement_version", version);
        String homeCountry = HomeCountryUtils.getHomeCountry();
        IsFlagSP.getInstance().putString("account_service_zone", homeCountry);
        IsFlagSP.getInstance().putBoolean("agree_protocol", agree);
        AgreementLog.LOG.i(TAG, "setAgreedProtocol: " + agree + ", version: " + version + ", country: " + homeCountry);
    }
}
