package com.huawei.appgallery.account.userauth.api.token

import com.huawei.hmf.tasks.Task

/**
 * 令牌接口，提供了获取令牌、监听令牌变化的方法
 */
interface ITokenProvider {

    /**
     * 获取令牌
     */

    fun getToken(forceRefresh: Boolean): Task<IToken>

    /**
     * 添加令牌变更的回调
     */

    fun addTokenListener(listener: OnTokenListener?)

    /**
     * 移除令牌变更的回调
     */

    fun removeTokenListener(listener: OnTokenListener?)

}
