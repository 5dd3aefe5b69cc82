/*
 * Offers IUserInfoProvider through the ApiDefine registration. It wraps the refresh in
 * UserInfoUtils as a Task by handing it a completion source and returning that source's task.
 */
package com.huawei.appgallery.account.userauth.impl.userinfo

import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo
import com.huawei.appgallery.account.userauth.internalapi.userinfo.IUserInfoProvider
import com.huawei.hmf.annotation.ApiDefine
import com.huawei.hmf.tasks.Task
import com.huawei.hmf.tasks.TaskCompletionSource

@ApiDefine(uri = IUserInfoProvider::class)
class UserInfoProvider: IUserInfoProvider {
    override fun getUserInfo(forceRefresh: Boolean): Task<IUserInfo> {

        val task = TaskCompletionSource<IUserInfo>()

        // The returned task stays pending until UserInfoUtils completes the source; forceRefresh
        // is passed through unchanged.
        UserInfoUtils.getInstance().requestRefreshUserInfo(task, forceRefresh)

        return task.task
    }
}
