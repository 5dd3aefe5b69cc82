/*
 * Describes a REMOTE mini program launch by server and app id, with chainable setters for offline
 * paths, sequence, start params and force update. toFinAppInfo copies these onto the inherited
 * FinAppInfo. It derives appType from the sequence unless a deprecated setter supplied one, and
 * adds the gray applet version configs looked up by app id.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.gray.ApiChecker
import com.syvonix.lib.applet.modules.ext.DimensionUtils2
import com.syvonix.lib.applet.modules.store.FinAppletType

open class RemoteFinAppletRequest(
    val apiServer: String,
    val appId: String
) : IFinAppletRequest() {

    override val type = IFinAppletRequest.Type.REMOTE

    var appType: String? = null
        private set

    var offlineLibraryPath: String? = null
        private set

    var offlineAppletPath: String? = null
        private set

    var sequence: Int? = null
        private set

    var startParams: FinAppInfo.StartParams? = null
        private set

    /**
     * An explicit appType set through either deprecated setter skips the sequence-based choice in
     * toFinAppInfo.
     */
    @Deprecated(message ="request will automatically setup appType")
    fun setAppType(appType: String) = apply { this.appType = appType }

    @Deprecated(message ="request will automatically setup appType")
    fun setAppType(appType: FinAppletType) = apply { this.appType = appType.value }

    @JvmName("setForceUpdate")
    fun forceUpdate(forceUpdate: Boolean) = apply { setForceUpdate(forceUpdate) }

    fun setOfflineParams(offlineLibraryPath: String?, offlineAppletPath: String?) = apply {
        this.offlineLibraryPath = offlineLibraryPath
        this.offlineAppletPath = offlineAppletPath
    }

    fun setSequence(sequence: Int?) = apply { this.sequence = sequence }

    /**
     * A plain map is wrapped in StartParams; the other overload takes StartParams directly.
     */
    fun setStartParams(params: Map<String, String>?) = apply {
        this.startParams = FinAppInfo.StartParams(params)
    }

    fun setStartParams(params: FinAppInfo.StartParams?) = apply { this.startParams = params }

    override fun toFinAppInfo() = super.toFinAppInfo().apply {
        this.appId = this@RemoteFinAppletRequest.appId
        // The sequence is assigned first because the appType check below reads this FinAppInfo
        // field, while its null test reads the request's own sequence.
        this.sequence = DimensionUtils2.orDefault(this@RemoteFinAppletRequest.sequence, -1)
        // With no explicit appType, a missing sequence or sequence 0 gives "release". Any other
        // number, such as 3, gives "review".
        if (this@RemoteFinAppletRequest.appType.isNullOrEmpty()) {
            this.appType = if (this@RemoteFinAppletRequest.sequence == null || DimensionUtils2.isEqualTo(this.sequence, 0)) {
                "release"
            } else {
                "review"
            }
        } else {
            this.appType = this@RemoteFinAppletRequest.appType
        }
        this.startParams = this@RemoteFinAppletRequest.startParams
        // This runs after appId is assigned, since the lookup uses the FinAppInfo's appId.
        this.grayAppletVersionConfigs = ApiChecker.getGrayAppletVersionConfigs(this.appId)
        this._componentAllowLoadApplet = get_componentAllowLoadApplet()
    }

    /**
     * Used only by internalRequest, which gets a request whose apiServer is an empty string.
     */
    private constructor(appId: String)
        : this("", appId)

    @Suppress("FunctionName")
    companion object {
        internal fun internalRequest(appId: String) = RemoteFinAppletRequest(appId)
    }

}
