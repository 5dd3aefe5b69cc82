/*
 * Adds one asynchronous session lookup to ISessionProvider, returning a Task that completes with
 * an ISession, with an optional forced refresh.
 */
package com.huawei.appgallery.account.userauth.internalapi.session

import com.huawei.appgallery.account.userauth.api.session.ISession
import com.huawei.appgallery.account.userauth.api.session.ISessionProvider
import com.huawei.hmf.tasks.Task

interface IInternalSessionProvider : ISessionProvider {
    fun getRealTimeFetchSession(forceRefresh: Boolean, realTimeFetch: Int) : Task<ISession>
}
