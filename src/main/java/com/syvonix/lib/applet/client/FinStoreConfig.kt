/*
 * Describes one applet store connection: credentials, API and APM server addresses, path prefix
 * and crypt type, with normalization applied once at construction. The init block rewrites the
 * constructor values, and storeName is then computed from the normalized apiServer. isOffline
 * combines the externalVerify flag, the offline state read from sdkKey and a match against the
 * local store name.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.config.model.SdkKeyInfo
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.utils.MD5Utils

data class FinStoreConfig @JvmOverloads constructor(
    var sdkKey: String,
    var sdkSecret: String,
    var apiServer: String,
    var apmServer: String,
    @Deprecated("unnecessary") var apiPrefix: String,
    val fingerprint: String,
    var cryptType: String,
    var encryptServerData: Boolean = false,
    var enablePreloadFramework: Boolean = true
) {

    var encryptUserId: Boolean = false
    var externalVerify: Boolean = false
    var apiOverride: Boolean = true
        internal set
    /**
     * Defaults to 1 * 1024 * 1024 = 1048576 bytes.
     */
    var netDiskUploadSliceSize: Int = 1 * 1024 * 1024

    /**
     * Rebuilt from the current sdkKey on every read, so it follows later changes to sdkKey and may
     * be null.
     */
    internal val sdkKeyInfo: SdkKeyInfo? get() = SdkKeyInfo.from(sdkKey)

    init {
        sdkKey = AppletStringUtils.getModifiedMd5NoSuffix(sdkKey)
        sdkSecret = AppletStringUtils.getModifiedMd5NoSuffix(sdkSecret)
        apiServer = AppletStringUtils.getModifiedMd5NoSuffix(apiServer.removeSuffix("/"))
        // apiServer has already been normalized above, so an empty apmServer takes that normalized
        // value.
        apmServer = AppletStringUtils.getModifiedMd5NoSuffix(
            if (apmServer.isNotEmpty()) apmServer.removeSuffix("/") else apiServer
        )
        // Wraps the prefix in slashes, e.g. "api/v1/mop" and "/api/v1/mop/" both become
        // "/api/v1/mop/".
        apiPrefix = "/${apiPrefix.removePrefix("/").removeSuffix("/")}/"
        // Unsupported crypt types fall back to MD5
        cryptType = when (cryptType) {
            "MD5",
            "SM" -> cryptType
            else -> "MD5"
        }

    }

    /**
     * Declared after init, so it hashes the normalized apiServer; reassigning apiServer later does
     * not update it.
     */
    val storeName = MD5Utils.getMD5String(apiServer)

    /**
     * A null sdkKeyInfo counts as not offline. The apiServer check compares against the plain
     * local store name, not its MD5.
     */
    fun isOffline(): Boolean {
        return externalVerify || sdkKeyInfo?.isOffline() ?: false || apiServer == LOCAL_FIN_STORE_NAME
    }

    companion object {
        const val API_PREFIX: String = "/api/v1/mop/"
        const val API_PREFIX_V2: String = "/api/v2/mop/"

        const val LOCAL_ASSETS_FIN_STORE_NAME = "localAssetsApplets"
        const val LOCAL_FIN_STORE_NAME = "localApplets"
        @JvmField
        val LOCAL_ASSETS_FIN_STORE_NAME_MD5: String = MD5Utils.getMD5String(LOCAL_ASSETS_FIN_STORE_NAME)
        @JvmField
        val LOCAL_FIN_STORE_NAME_MD5: String = MD5Utils.getMD5String(LOCAL_FIN_STORE_NAME)

    }

}
