package com.huawei.appgallery.account.userauth.api.userinfo

import com.huawei.hmf.services.ui.PojoObject

/**
 * 表示一个用户帐号信息。
 *
 */
interface IUserInfo : PojoObject {

    /**
     * 获取用户的通行id。
     *
     * @return 返回 用户id，可能为null
     */
    fun getOpenId(): String?

    /**
     * 获取用户在站点的id.
     *
     * @return 返回 用户id，可能为null
     */
    fun getPseudoId(): String?

    /**
     * 获取用户的UID.
     *
     * @return 返回 用户id，可能为null
     */
    fun getUid(): String?

    /**
     * 获取昵称
     */
    fun getNickName(): String?

    /**
     * 获取url形式的头像，可能为null。
     */
    fun getPortraitIcon(): String?

    /**
     * 获取授权帐号，可能为null
     */
    fun getAuthAccount(): String?

    /**
     * 获得用户年龄，可能为null
     */
    fun getAge(): Int?

    /**
     * 获得用户的年龄范围，可能为null
     */
    fun getAgeRange(): Int?

    /**
     * 获取服务国家码
     */
    fun getServiceCountryCode() : String?
}
