package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.interfaces.IApi

/**
 * The host app's own applet APIs: registered by the event names each IApi answers, and the per-applet white list of
 * the custom APIs an applet may call.
 */
interface IExtensionApiManager {
    fun registerApi(api: IApi)

    fun unregisterApi(api: IApi)

    fun getRegisteredApis(): Map<String, IApi>

    fun registerApis(apiList: List<IApi>)

    fun unregisterApis(apiList: List<IApi>)

    fun setLocalAppletApiWhiteList(appId: String, apis: List<String>?)

    fun getLocalAppletApiWhiteList(appId: String): List<String>?
}
