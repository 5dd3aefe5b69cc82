/*
 * Singleton session provider that keeps all SessionProvider behaviour and adds one fetch method.
 * That method passes a new TaskCompletionSource and both arguments to
 * SessionUtils.requestRefreshSession. It then returns the source's task, so the caller gets a
 * result only when that source is completed.
 */
package com.huawei.appgallery.account.userauth.impl.session

import com.huawei.appgallery.account.userauth.api.session.ISession
import com.huawei.appgallery.account.userauth.internalapi.session.IInternalSessionProvider
import com.huawei.hmf.annotation.ApiDefine
import com.huawei.hmf.annotation.Singleton
import com.huawei.hmf.tasks.Task
import com.huawei.hmf.tasks.TaskCompletionSource

/**
 * session提供者类.
 */
@Singleton
@ApiDefine(uri = IInternalSessionProvider::class)
class InternalSessionProvider : SessionProvider(), IInternalSessionProvider {

    /**
     * realTimeFetch is passed on unchanged, and only SessionUtils gives its values a meaning.
     */
    override fun getRealTimeFetchSession(
        forceRefresh: Boolean,
        realTimeFetch: Int
    ): Task<ISession> {
        val tcs = TaskCompletionSource<ISession>()
        SessionUtils.getInstance()
            .requestRefreshSession(tcs, forceRefresh, realTimeFetch)
        return tcs.task
    }
}
