// Stand-in for the applet SDK's licence key decoder (the SDK maker's key format, not in the tree): no key decodes here, so every key check refuses.
package com.syvonix.lib.applet.config.model

/**
 * What an SDK key grants: the application id it is issued for and whether it is an offline licence.
 */
data class SdkKeyInfo(val appId: String?, private val offline: Boolean) {

    fun isOffline(): Boolean = offline

    fun isValid(): Boolean = !appId.isNullOrEmpty()

    companion object {
        /** The licence a key carries, or null when it carries none (always, in this build). */
        @JvmStatic
        fun decodeSdkKey(sdkKey: String?): SdkKeyInfo? = null

        @JvmStatic
        fun from(sdkKey: String?): SdkKeyInfo? = decodeSdkKey(sdkKey)

        @JvmStatic
        fun fromSdkKey(sdkKey: String?): SdkKeyInfo? = decodeSdkKey(sdkKey)
    }
}
