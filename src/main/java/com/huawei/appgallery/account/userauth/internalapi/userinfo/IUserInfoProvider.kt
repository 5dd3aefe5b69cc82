/*
 * Declares an asynchronous user-info lookup that returns a Task, with an optional forced refresh.
 */
package com.huawei.appgallery.account.userauth.internalapi.userinfo

import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo
import com.huawei.hmf.tasks.Task

interface IUserInfoProvider {
    fun getUserInfo(forceRefresh: Boolean) : Task<IUserInfo>
}
