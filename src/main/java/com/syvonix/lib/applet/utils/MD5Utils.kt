package com.syvonix.lib.applet.utils

import java.security.MessageDigest

/** MD5 digests as lower-case hex, used to name stores and cache files after their source. */
object MD5Utils {
    @JvmStatic
    fun md5(s: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((s ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun getMD5String(s: String?): String = md5(s)

    /** The cache key of a URL. */
    @JvmStatic
    fun hashKeyFromUrl(url: String?): String = md5(url)
}
