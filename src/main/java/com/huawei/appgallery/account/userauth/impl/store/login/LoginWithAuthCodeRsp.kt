/*
 * Response bean for the auth-code login method. It carries the site ID, session, token, validity,
 * expiry and user identifiers, plus a nested user-info object. Every field defaults to null,
 * except displayNameFlag, which defaults to 0. Both classes are open and can be subclassed.
 */
package com.huawei.appgallery.account.userauth.impl.store.login

import com.huawei.appgallery.jsonkit.api.JsonBean
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean

open class LoginWithAuthCodeRsp : BaseResponseBean() {
    /**
     * siteID, validity and expire have no FieldSecurity annotation, unlike the session, token and
     * identifier fields that follow.
     */
    @NetworkTransmission
    var siteID: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var sessionId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var accessToken: String? = null

    @NetworkTransmission
    var validity: Int? = null

    @NetworkTransmission
    var expire: Int? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var openId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var pseudoId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var userCenterURL:String? = null

    @NetworkTransmission
    var userInfo: UserInfoByAuthCode? = null

    /**
     * Nested JsonBean holding the user details of the reply; userSiteId, ageRange and age are
     * nullable Int values.
     */
    open class UserInfoByAuthCode : JsonBean() {
        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var userName: String? = null

        @NetworkTransmission
        var userSiteId: Int? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var authAccount: String? = null

        @NetworkTransmission

        var portraitIcon: String? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var userId: String? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var ageRange: Int? = null

        @NetworkTransmission
        @FieldSecurity(security = SecurityLevel.PRIVACY)
        var age: Int? = null

        /**
         * This is a non-null Int, so when no value is set it reads as 0, not null.
         */
        @NetworkTransmission
        var displayNameFlag: Int = 0

        @NetworkTransmission
        var homeCountry: String? = null
    }

}
