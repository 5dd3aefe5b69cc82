package com.syvonix.lib.applet.modules.ext

import com.google.gson.Gson
import java.net.URLEncoder

/**
 * String helpers of the applet SDK: null-safe forms, file names, URLs, digests and the applet term in texts.
 */
object AppletStringUtils {
    private const val APPLET_TEXT = "小程序"

    @JvmStatic
    fun nonNull(s: String?): String = s ?: ""

    @JvmStatic
    fun toNonNull(s: String?): String = s ?: ""

    @JvmStatic
    fun nullToEmpty(s: String?): String = s ?: ""

    @JvmStatic
    fun safeString(s: String?): String = s ?: ""

    @JvmStatic
    fun toDisplayString(s: String?): String = s?.trim() ?: ""

    @JvmStatic
    fun trim(s: String?): String = s?.trim() ?: ""

    @JvmStatic
    fun isNotEmpty(s: String?): Boolean = !s.isNullOrEmpty()

    @JvmStatic
    fun convert(s: String?, fallback: () -> String?): String? = if (s.isNullOrEmpty()) fallback() else s

    /**
     * Puts [appletText] in place of the default applet term; without one the text stays as it is.
     */
    @JvmStatic
    @JvmOverloads
    fun formatText(text: String?, appletText: String? = null): String {
        val value = text ?: ""
        return if (appletText.isNullOrEmpty()) value else value.replace(APPLET_TEXT, appletText)
    }

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        Gson().fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun isHttpUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://", true) || url.startsWith("https://", true))

    /** The last path segment, without query. */
    @JvmStatic
    fun getFileName(path: String?): String {
        val p = pathWithoutQuery(path)
        return p.substring(p.lastIndexOf('/') + 1)
    }

    /** The extension of the file name with its dot (".png"), or "" when it has none. */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        val name = getFileName(path)
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }

    @JvmStatic
    fun pathWithoutQuery(path: String?): String {
        val p = path ?: return ""
        val q = p.indexOf('?')
        return if (q < 0) p else p.substring(0, q)
    }

    @JvmStatic
    fun getQueryString(path: String?): String {
        val p = path ?: return ""
        val q = p.indexOf('?')
        return if (q < 0) "" else p.substring(q + 1)
    }

    @JvmStatic
    fun trimUrlParams(url: String?): String {
        val p = pathWithoutQuery(url)
        val hash = p.indexOf('#')
        return if (hash < 0) p else p.substring(0, hash)
    }

    @JvmStatic
    fun encodeForUrl(s: String?): String = URLEncoder.encode(s ?: "", "UTF-8")

    /**
     * A store setting (sdkKey, sdkSecret, apiServer ...) as FinStoreConfig keeps it: without the
     * surrounding whitespace, so "https://api.example.com " and "https://api.example.com" name
     * one store and a local store keeps its plain name.
     */
    @JvmStatic
    fun getModifiedMd5NoSuffix(s: String?): String = (s ?: "").trim()
}
