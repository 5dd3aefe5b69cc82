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
    val openId: String?

    /**
     * 获取用户在站点的id.
     *
     * @return 返回 用户id，可能为null
     */
    val pseudoId: String?

    /**
     * 获取用户的UID.
     *
     * @return 返回 用户id，可能为null
     */
    val uid: String?

    /**
     * 获取昵称
     */
    val nickName: String?

    /**
     * 获取url形式的头像，可能为null。
     */
    val portraitIcon: String?

    /**
     * 获取授权帐号，可能为null
     */
    val authAccount: String?

    /**
     * 获得用户年龄，可能为null
     */
    val age: Int?

    /**
     * 获得用户的年龄范围，可能为null
     */
    val ageRange: Int?

    /**
     * 获取服务国家码
     */
    val serviceCountryCode: String?
}
