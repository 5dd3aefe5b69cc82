package com.syvonix.lib.applet.utils

import java.util.Locale

/**
 * Signs a store request: the "key=value" params (in the order given) joined by '&', then "&secret=<sdkSecret>",
 * digested by the store's encryption type ("SM": SM3, else MD5), upper-case hex.
 */
object SignUtils {

    @JvmStatic
    fun sign(sdkSecret: String, encryptionType: String, vararg params: String): String =
        digestParams(sdkSecret, encryptionType, params)

    @JvmStatic
    @JvmName("signArray")
    fun sign(sdkSecret: String, encryptionType: String, params: Array<out String>): String =
        digestParams(sdkSecret, encryptionType, params)

    private fun digestParams(sdkSecret: String, encryptionType: String, params: Array<out String>): String {
        val content = params.joinToString("&") + "&secret=" + sdkSecret
        val digest = if (encryptionType == "SM") {
            SdkCoreManagerHolder.getSdkCoreManager().messageDigestBySM(content)
        } else {
            MD5Utils.md5(content)
        }
        return digest.uppercase(Locale.ROOT)
    }
}
