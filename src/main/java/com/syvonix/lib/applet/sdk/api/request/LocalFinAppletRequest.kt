/*
 * Collects the settings for starting a mini program from local files and turns them into a
 * FinAppInfo. The constructor takes the server, id, version, title, avatar, start params and
 * framework path. Chainable setters, each returning the same request, fill the optional fields.
 * toFinAppInfo starts from the inherited result, copies these fields over and fixes several values
 * for local use. Setters change only this object, so they must run before toFinAppInfo for their
 * values to appear in its result.
 */
package com.syvonix.lib.applet.sdk.api.request

import android.graphics.Bitmap
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.DebugInfo
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.PackageConfig
import com.syvonix.lib.applet.utils.LocalFileUtils

/**
 * 启动本地小程序
 */
class LocalFinAppletRequest
internal constructor(
        val apiServer: String?,
        val appId: String,
        val appVersion: String?,
        appTitle: String?,
        appAvatar: String?,
        val startParams: FinAppInfo.StartParams?,
        val frameworkPath: String
) : IFinAppletRequest() {

    override val type = IFinAppletRequest.Type.LOCAL

    // Path, password and cache flag for the applet files; they are set only through applet() and
    // are not copied into the FinAppInfo built below.
    data class AppletStartConfig constructor(
            val appletPath: String,
            val appletPassword: String,
            val appletUseCache: Boolean
    )

    var applet: AppletStartConfig? = null
        private set

    var appType: String? = null
        private set

    var projectType: Int = 0
        private set

    // Only 0 or 1 is accepted; any other value, such as 2, throws before the field changes, so the
    // previous projectType stays.
    fun projectType(projectType: Int): LocalFinAppletRequest {
        if (projectType != 0 && projectType != 1) {
            throw IllegalArgumentException("projectType must be one of [FinAppInfo.PRODUCT_TYPE_APPLET, FinAppInfo.PRODUCT_TYPE_GAME]")
        }
        this.projectType = projectType
        return this
    }

    var debugInfo: DebugInfo? = null
        private set

    var appVersionDescription: String? = null
        private set

    var frameworkUseCache = false
        private set

    var packageConfig: PackageConfig? = null
        private set

    var avatarBitmap: Bitmap? = null
        private set

    var appApiWhiteList: List<String>? = null
        private set

    var appRuntimeDomain: AppRuntimeDomain? = null
        private set

    var packages: List<Package>? = null
        private set

    // Title and avatar are not kept as properties here; they go straight to the inherited setters
    // during construction.
    init {
        setAppTitle(appTitle)
        setAppAvatar(appAvatar)
    }

    fun packages(packages: List<Package>?) = apply {
        this.packages = packages
    }

    fun setPackageConfig(packageConfig: PackageConfig) = apply {
        this.packageConfig = packageConfig
    }

    fun applet(appletPath: String, appletPassword: String, appletUseCache: Boolean) =
            apply {
                applet = AppletStartConfig(appletPath, appletPassword, appletUseCache)
            }

    fun frameworkUseCache(useCache: Boolean) = apply {
        this.frameworkUseCache = useCache
    }

    fun setDebugInfo(debugInfo: DebugInfo) = apply {
        this.debugInfo = debugInfo
    }

    fun setVersionDescription(versionDescription: String) = apply {
        this.appVersionDescription = versionDescription
    }

    fun setAppType(appType: FinAppletType) = apply {
        this.appType = appType.value
    }

    fun avatarBitmap(avatar: Bitmap) = apply {
        this.avatarBitmap = avatar
    }

    fun extApiWhiteList(whiteList: List<String>?) = apply {
        this.appApiWhiteList = whiteList
    }

    fun appRuntimeDomain(appRuntimeDomain: AppRuntimeDomain?) = apply {
        this.appRuntimeDomain = appRuntimeDomain
    }

    // The version falls back to "0.0.0" when it is null or empty, so "" becomes "0.0.0" while
    // "1.2.0" is kept. The bitmap is converted to a string only when one was set. frameworkPath,
    // applet, frameworkUseCache and appApiWhiteList are not copied into the result.
    override fun toFinAppInfo() = super.toFinAppInfo().apply {
        this.appId = this@LocalFinAppletRequest.appId
        appVersion = this@LocalFinAppletRequest.appVersion
        if (appVersion.isNullOrEmpty()) {
            appVersion = "0.0.0"
        }
        startParams = this@LocalFinAppletRequest.startParams
        avatarBitmap?.let {
            customAppAvatar = LocalFileUtils.bitmapToString(it)
        }
        // Path, framework version and md5 are fixed values here rather than taken from the
        // request.
        appPath = ""
        this.frameworkInfo = FrameworkInfo(version = "0.0.0")
        this.md5 = "localApplets"
        this.packages = this@LocalFinAppletRequest.packages
        this.appType = this@LocalFinAppletRequest.appType
        this.debugInfo = this@LocalFinAppletRequest.debugInfo
        this.packageConfig = this@LocalFinAppletRequest.packageConfig
        this.projectType = this@LocalFinAppletRequest.projectType
        this.appVersionDescription = this@LocalFinAppletRequest.appVersionDescription
        // Only when a runtime domain is set is info replaced, by one entry whose value is a Gson
        // JSON string shaped like {"customData":{"appRuntimeDomain":...}}; otherwise info keeps
        // what the inherited call produced.
        if (this@LocalFinAppletRequest.appRuntimeDomain != null) {
            this.info = mapOf(
                "finStoreApp" to gSon.toJson(
                    mapOf(
                        "customData" to mapOf(
                            "appRuntimeDomain" to this@LocalFinAppletRequest.appRuntimeDomain
                        )
                    )
                )
            )
        }
        // A new map replaces any earlier extraData and holds only the API server under
        // REAL_API_SERVER, even when that server is null.
        extraData = mutableMapOf<String, Any?>().apply {
            put(REAL_API_SERVER, this@LocalFinAppletRequest.apiServer)
        }
    }

    companion object {
        const val REAL_API_SERVER = "realApiServer"
    }
}
