package com.huawei.appgallery.account.userauth.api.session

import com.huawei.hmf.tasks.Task

/**
 * 会话接口，提供了获取会话、监听会话变化的方法
 */
interface ISessionProvider {

    /**
     * 获取会话
     */

    fun getSession(forceRefresh: Boolean): Task<ISession>

    /**
     * 添加会话变更的回调
     */

    fun addSessionListener(listener: OnSessionListener?)

    /**
     * 移除会话变更的回调
     */

    fun removeSessionListener(listener: OnSessionListener?)

}
