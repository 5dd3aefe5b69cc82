/*
 * Builds a LOCAL_INTERFACE launch request from an API server and app id, with chainable setters
 * for type, debug info, extra data, start params and force update. toFinAppInfo copies these onto
 * the inherited FinAppInfo. It stores the type's name as requestType and appType as its string
 * value, which is RELEASE's unless setAppType changed it.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.DebugInfo
import com.syvonix.lib.applet.modules.store.FinAppletType

class LocalInterfaceFinAppletRequest internal constructor(val apiServer: String, val appId: String): IFinAppletRequest() {

    override val type = IFinAppletRequest.Type.LOCAL_INTERFACE

    var appType: FinAppletType = FinAppletType.RELEASE
        private set

    var debugInfo: DebugInfo? = null
        private set

    var extraData: Map<String, Any>? = null
        private set

    var startParams: FinAppInfo.StartParams? = null
        private set

    fun setAppType(appType: FinAppletType) = apply { this.appType = appType }

    fun setDebugInfo(debugInfo: DebugInfo) = apply { this.debugInfo = debugInfo }

    fun setExtraData(extraData: Map<String, Any>?) = apply { this.extraData = extraData }

    /**
     * Java callers see this as setForceUpdate; it passes the flag to the inherited setter and
     * returns this request for chaining.
     */
    @JvmName("setForceUpdate")
    fun forceUpdate(forceUpdate: Boolean) = apply { setForceUpdate(forceUpdate) }

    fun setStartParams(params: FinAppInfo.StartParams?) = apply { this.startParams = params }

    override fun toFinAppInfo() = super.toFinAppInfo().apply {
        this.appId = this@LocalInterfaceFinAppletRequest.appId
        this.requestType = this@LocalInterfaceFinAppletRequest.type.name
        this.appType = this@LocalInterfaceFinAppletRequest.appType.value
        this.startParams = this@LocalInterfaceFinAppletRequest.startParams
        this.extraData = this@LocalInterfaceFinAppletRequest.extraData
        this.debugInfo = this@LocalInterfaceFinAppletRequest.debugInfo
    }
}
