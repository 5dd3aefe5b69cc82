/*
 * Contract for account sign-in: signInWithCode exchanges an authorization code for a token, and
 * signOut and kickOut end the session, each through an asynchronous Task; currentUser and siteId
 * expose the current account.
 */
package com.huawei.appgallery.account.userauth.api

import com.huawei.appgallery.account.userauth.api.token.IToken
import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo
import com.huawei.hmf.services.ui.PojoObject
import com.huawei.hmf.tasks.Task

interface IAuthProvider : PojoObject {
    /**
     * 使用授权码登录，并获得可用于API调用的token。
     */
    fun signInWithCode(authCode: String?, clientId: String?, serviceCountry:String?): Task<IToken>

    /**
     * 进行退出登录
     */
    fun signOut(): Task<Void>

    /**
     * 踢出当前用户
     */
    fun kickOut(): Task<Void>

    /**
     * 返回当前的用户信息
     */
    val currentUser: IUserInfo?

    /**
     * 获取当前账号的SiteID
     */
    val siteId: String?
}
