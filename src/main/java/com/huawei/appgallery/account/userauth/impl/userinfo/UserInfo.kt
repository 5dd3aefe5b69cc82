/*
 * Carries a user's profile as a JsonBean that also implements IUserInfo, so the same object serves
 * the JSON layer and callers of the interface. All nine properties are nullable overrides, each
 * marked NetworkTransmission and PRIVACY level, and any value not supplied stays null. The class
 * holds data only and has no logic of its own.
 */
package com.huawei.appgallery.account.userauth.impl.userinfo

import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo
import com.huawei.appgallery.jsonkit.api.JsonBean
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel

/**
 * 用户信息数据
 */
class UserInfo: JsonBean(), IUserInfo {

    /**
     * 用户id
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var openId: String? = null

    /**
     * 用户昵称
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var nickName: String? = null

    /**
     * 用户头像
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var portraitIcon: String? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var authAccount: String? = null

    /**
     * age and ageRange are separate values; nothing in this class derives one from the other or
     * keeps them consistent.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var age: Int? = null

    /**
     * This is a plain string, and no format is checked here.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var serviceCountryCode: String? = null

    /**
     * 用户年龄阶段
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var ageRange: Int? = null

    /**
     * unionid
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var uid: String? = null

    /**
     * 虚拟ID
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    override var pseudoId: String? = null
}
