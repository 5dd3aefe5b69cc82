package com.syvonix.lib.applet.sdk.api

import android.app.Activity
import com.syvonix.lib.applet.client.FinAppInfo

/** A host class, named in FinAppConfig, that is told of each URL change in an applet's web-view component. */
interface AppletWebViewURLRouterHandler {
    fun onWebViewURLRouterChangeEvent(
        activity: Activity,
        finAppInfo: FinAppInfo,
        url: String,
        isLoadOrRedirect: Boolean,
        routerInfo: String
    )
}
