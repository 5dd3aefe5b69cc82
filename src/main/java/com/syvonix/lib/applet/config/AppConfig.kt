package com.syvonix.lib.applet.config

import android.content.Context
import android.webkit.URLUtil
import com.google.gson.reflect.TypeToken
import com.syvonix.lib.applet.api.ApiDomainChecker
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.Api
import com.syvonix.lib.applet.utils.StorageUtil
import org.json.JSONObject
import java.io.File

/**
 * The config of one running applet: where its source, framework and files lie on the device,
 * what its app.json asks for (dark mode, background audio), and the host's settings that apply
 * to it (watermark, capsule buttons, the domain check of its extension APIs).
 */
class AppConfig(private val finAppInfo: FinAppInfo, private val finAppConfig: FinAppConfig) {

    companion object {
        private const val TAG = "AppConfig"
        private const val FINFILE_SCHEME = "finfile://"
        private const val FILE_SCHEME = "file://"

        /** The colour of the tab bar's top border: "white" or "black" (app.json), or a colour as given. */
        @JvmStatic
        fun getTabBarBorderStyle(borderStyle: String?): String = when (borderStyle) {
            "white" -> "#FFFFFF"
            null, "", "black" -> "#000000"
            else -> borderStyle
        }
    }

    val appId: String get() = finAppInfo.appId.orEmpty()

    val storeName: String get() = finAppInfo.finStoreConfig.storeName
    val frameworkVersion: String get() = finAppInfo.frameworkVersion.orEmpty()

    /** The applet's app.json as unpacked in its source folder; empty until the source is there. */
    private var appJsonCache: JSONObject? = null

    private fun appJson(context: Context?): JSONObject {
        appJsonCache?.let { return it }
        val ctx = context ?: FinAppClient.application ?: return JSONObject()
        val file = File(getMiniAppSourcePath(ctx), "app.json")
        if (!file.isFile) return JSONObject()
        return try {
            JSONObject(file.readText()).also { appJsonCache = it }
        } catch (e: Exception) {
            FLog.e(TAG, "app.json of $appId unreadable", e)
            JSONObject()
        }
    }

    /** app.json "darkmode": the applet follows the system's dark mode. */
    val darkMode: Boolean get() = appJson(null).optBoolean("darkmode", false)

    /** app.json "requiredBackgroundModes" holds "audio": music may go on in the background. */
    fun hasRequiredBackgroundAudio(): Boolean {
        val modes = appJson(null).optJSONArray("requiredBackgroundModes") ?: return false
        return (0 until modes.length()).any { modes.optString(it) == "audio" }
    }

    val enableWatermark: Boolean get() = finAppConfig.isEnableWatermark

    /** Handed to the host's watermark factory with the app info: the applet's app.json "watermark" object, if any. */
    val watermarkExtra: Map<String, Any?>?
        get() = appJson(null).optJSONObject("watermark")?.let { json ->
            json.keys().asSequence().associateWith { json.opt(it) }
        }

    val isHideNavigationBarMoreButton: Boolean get() = finAppInfo.isHideMiniProgramMoreButton

    val isHideNavigationBarCloseButton: Boolean get() = finAppConfig.uiConfig?.isHideNavigationBarCloseButton == true

    /** The domain check of extension APIs: the platform's apiInfo list of the applet; none given, none checked. */
    @JvmField
    val apiChecker: ApiDomainChecker = ApiDomainChecker(
        finAppInfo.apiInfo?.takeIf { it.length() > 0 }?.let {
            gSon.fromJson<List<Api>>(it.toString(), object : TypeToken<List<Api>>() {}.type)
        }
    )

    fun getMiniAppSourcePathWithoutSeparator(context: Context): String =
        StorageUtil.getOrCreateSourceDir(context, storeName, frameworkVersion, appId).absolutePath

    fun getMiniAppSourcePath(context: Context): String = getMiniAppSourcePathWithoutSeparator(context) + File.separator

    /** Where a file taken out of a stream-load package is kept: under "pending" in the source folder. */
    fun getMiniAppSourcePendingFile(context: Context, relativePath: String): File {
        val file = File(File(getMiniAppSourcePath(context), "pending"), relativePath.trimStart('/'))
        file.parentFile?.mkdirs()
        return file
    }

    /** The whole-package (one archive) form of the applet's source. */
    fun getMiniAppFullPackageStreamLoadSourcePath(context: Context): String =
        StorageUtil.getWholeFtpkgFile(context, storeName, frameworkVersion, appId).absolutePath

    fun getFrameworkDir(context: Context): File =
        StorageUtil.getOrCreateFrameworkDir(context, storeName, frameworkVersion)

    fun getStreamLoadFrameworkFile(context: Context): File =
        StorageUtil.getStreamLoadFrameworkFile(context, storeName, frameworkVersion)

    /** A finfile:// path of this applet as a path on the device; null when there is none. */
    fun getFinFileAbsolutePath(context: Context, url: String): String? =
        FinAppClient.finAppManager?.getFinFileAbsolutePath(context, appId, url)

    /**
     * The file on the device that [url] names: network and data URLs come back as given, a
     * finfile:// path through the applet's file dirs, a file: URL or absolute path as its path,
     * anything else relative to the applet's source folder. Empty when nothing can be resolved.
     */
    fun getLocalFileAbsolutePath(context: Context, url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return when {
            URLUtil.isNetworkUrl(url) || url.startsWith("data:") -> url
            url.startsWith(FINFILE_SCHEME) -> FinAppClient.finAppManager?.getFinFileAbsolutePathCanNoExist(context, appId, url).orEmpty()
            url.startsWith(FILE_SCHEME) -> url.substring(FILE_SCHEME.length)
            url.startsWith("/") && url.startsWith(context.filesDir.parent ?: context.filesDir.absolutePath) -> url
            else -> getMiniAppSourcePath(context) + url.trimStart('/')
        }
    }

    /** The local file of [src] (see getLocalFileAbsolutePath); null for a network URL or nothing. */
    fun getLocalFile(context: Context, src: String): File? {
        val path = getLocalFileAbsolutePath(context, src)
        if (path.isEmpty() || URLUtil.isNetworkUrl(path)) return null
        return File(path)
    }
}
