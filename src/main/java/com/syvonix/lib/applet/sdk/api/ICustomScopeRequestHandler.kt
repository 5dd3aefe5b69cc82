package com.syvonix.lib.applet.sdk.api

import android.app.Activity
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

/**
 * A host class, named in FinAppConfig, that asks the user for an applet scope in its own way. onScopeRequest returns
 * true when it takes the request and later reports the user's answer through the callback.
 */
interface ICustomScopeRequestHandler {
    fun onScopeRequest(
        activity: Activity,
        finAppInfo: FinAppInfo,
        scopeInfo: ScopeInfo,
        callback: (AppletScopeBean.Status) -> Unit
    ): Boolean

    /** Whether the SDK stores the answer itself. */
    fun autoWriteScopeAfterRequest(activity: Activity, finAppInfo: FinAppInfo, scopeInfo: ScopeInfo): Boolean
}
