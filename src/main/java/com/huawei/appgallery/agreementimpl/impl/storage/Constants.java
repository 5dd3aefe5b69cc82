/*
 * Key names for the agreement state that ProtocolCacheManager reads and writes through SP. Several
 * keys are shared between checks; for example, AGREEMENT_VERSION and ACCOUNT_SERVICE_ZONE serve
 * both device and OOBE signing.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

public interface Constants {

    String LANGUAGE_SERVICE_ZONE = "language_service_zone"; // 语言
    String ACCOUNT_SERVICE_ZONE = "account_service_zone"; // 国家
    String AGREEMENT_VERSION = "agreement_version"; // 协议版本号
    String AGREEMENT_SITE_ID = "agreement_site_id"; // 网点号

    String AGREE_LOCAL_PROTOCOL = "agree_protocol"; // 同意本地协议
    String AGREE_LOCAL_PROTOCOL_OOBE = "agree_protocol_oobe"; // 开机向导同意本地协议
    /**
     * Written by setSignedForUser with the time of online signing, and checked against the 15-day
     * validity window.
     */
    String USER_SING_TIME_OFFLINE = "user_sing_time_offline";//本地记录的用户签字时间

    String AGREE_ONLINE_PROTOCOL = "agree_online_protocol"; // 同意联网协议
    String USER_SING_TIME_ONLINE = "sign_protocol_time_long";//登陆后签字时间
    String STOP_SERVICE = "stop_service"; // 关闭服务

    String LAST_QUERY_SUCCESS_TIME = "last_query_success_time"; // 上次查询协议签署状态时间
    String SUPPORT_ASSOCIATE_AGREEMENT = "support_associate_agreement"; // 是否支持关联协议

    String SIGNED_AGREEMENT = "signed_agreement"; // 已经上报的联网协议信息，表示签署状态
}
