/*
 * Key names for the stored agreement state: service zone, version, sign state and time, language,
 * and flags for agreement and reporting.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

/**
 * SettingsCtrl reads the two sign-time keys as literal strings, so these values must stay the same
 * as those literals.
 */
public interface Constants {

    // 有效标记
    public static final String VAILD_FLAG = "vaild_flag";

    /**
     * 存储key
     */
    // 国际化协议配置服务区
    public static final String ACCOUNT_SERVICE_ZONE = "account_service_zone";

    // 协议版本号
    public static final String AGREEMENT_VERSION = "agreement_version";

    // 是否已签署的服务区
    public static final String IS_SIGN_SERVICE_ZONE = "is_sign_service_zone";

    // 国际化协议签署时间
    public static final String SIGN_PROTOCOL_TIME =
            "sign_protocol_time";

    // 国际化协议签署时间Long
    public static final String SIGN_PROTOCOL_TIME_LONG =
            "sign_protocol_time_long";

    // 国际化语言
    public static final String LANGUAGE_SERVICE_ZONE = "language_service_zone";

    // 从云端同步的国际化版本协议是否同意
    public static final String AGREE_ONLINE_PROTOCOL = "agree_online_protocol";

    // 是否已经上报了国际化版本协议同意或拒绝
    public static final String IS_REPORT_SIGN_GLOBAL_PROTOCOL_SUCC = "is_report_agree_global_protocol_succ";

    // 本地的全球用户协议
    public static final String AGREE_LOCAL_PROTOCOL = "agree_protocol";
}
