package com.syvonix.lib.applet.utils

import android.util.Base64
import com.syvonix.lib.applet.modules.ext.AppletStringUtils

/** Names, keys and digests derived from a store's apiServer and its secrets. */
object ApiServerUtils {

    /** The path under a store's apiServer that applet links and launch targets carry. */
    private const val APPLET_PATH = "/runtime/applet/"

    /**
     * The store name of an applet's apiUrl: derived as FinStoreConfig derives storeName from its
     * apiServer, so an applet and the store it came from share one storage folder.
     */
    @JvmStatic
    fun parseFinStoreName(apiUrl: String): String =
        MD5Utils.getMD5String(AppletStringUtils.getModifiedMd5NoSuffix(apiUrl.trim().removeSuffix("/")))

    /** The 32-character AES key that a store's sdkSecret stands for (its MD5 hex). */
    @JvmStatic
    fun toSecretKey(secret: String): String = MD5Utils.md5(secret)

    /** The default ("MD5") digest of a signed string, as lower-case hex. */
    @JvmStatic
    fun digest(content: String): String = MD5Utils.md5(content)

    /** A stable hex name for a value, e.g. a font file's path. */
    @JvmStatic
    fun hash(content: String): String = MD5Utils.md5(content)

    /** A value turned into a folder-safe name (URL-safe Base64 without padding or line breaks). */
    @JvmStatic
    fun encode(content: String): String =
        Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    /** The launch link prefix of a store: an appId appended to it gives the applet's link. */
    @JvmStatic
    fun appletPrefix(apiServer: String): String = apiServer.removeSuffix("/") + APPLET_PATH
}
