/*
 * Holds the reply to "hmslite.getUserInfo", the class that GetUserInfoReqBean registers as that
 * method's response type. Every field is nullable, so any value absent from the reply stays null
 * rather than failing. The nested UserInfo reuses the user fields of
 * LoginWithAuthCodeRsp.UserInfoByAuthCode and adds nickname, carrier, site, country codes and
 * phone number.
 */
package com.huawei.appgallery.account.userauth.impl.store.userinfo

import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithAuthCodeRsp
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean

/**
 * 获取用户信息响应
 */
class GetUserInfoRspBean: BaseResponseBean() {

    /**
     * openid
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var openId: String? = null

    /**
     * 返回的sessionid
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sessionId: String? = null

    /**
     * 用户信息
     */
    @NetworkTransmission
    var userInfo: UserInfo? = null

    /**
     * 帐号有效期
     */
    @NetworkTransmission
    var validity: Int? = null

    /**
     * Subclasses the login reply's user type, so one shape covers both responses. Among the fields
     * added here, only nickName and phoneNumber are marked PRIVACY.
     */
    class UserInfo:LoginWithAuthCodeRsp.UserInfoByAuthCode() {

        /**
         * 用户昵称
         */
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        @NetworkTransmission
        var nickName: String? = null

        /**
         * 移动终端编码
         */
        @NetworkTransmission
        var carrierId: String? = null

        /**
         * 站点编码
         */
        @NetworkTransmission
        var siteId: Int? = null

        /**
         * 二次详细国家码
         */
        @NetworkTransmission
        var srvNationalCode: String? = null

        /**
         * 手机号
         */
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        @NetworkTransmission
        var phoneNumber: String? = null

        /**
         * 国家码
         */
        @NetworkTransmission
        var nationalCode: String? = null
    }
}
