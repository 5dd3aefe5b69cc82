/*
 * Builds a comma-joined string from a name and parts of its inputs, then digests it through the
 * SDK core manager, which is fetched lazily on first use. From JSON input only the top-level keys
 * enter the string, never their values.
 */
package com.syvonix.lib.applet.security.digest

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder
import org.json.JSONObject

/**
 * Builds comma-joined strings and returns their digest from [FinClipSDKCoreManager.messageDigestBySM].
 */
object DigestSigner {
    private val serviceHolder = lazy { SdkCoreManagerHolder.getSdkCoreManager() }

    private fun digest(content: String): String = getService().messageDigestBySM(content)

    private fun getService(): FinClipSDKCoreManager = serviceHolder.value

    /**
     * Example: name "a", paramsJson {"x":1,"y":2} and suffix "s" give "a,x,y,s", with keys in
     * JSONObject's order; malformed JSON makes the JSONObject constructor throw, while null parts
     * add nothing.
     */
    fun buildSignString(
        name: String,
        paramsJson: String?,
        suffix: String?
    ): String {
        val s = StringBuilder().apply {
            append(name)

            paramsJson?.also {
                val keys = JSONObject(it).keys()
                while (keys.hasNext()) {
                    append(",").append(keys.next())
                }
            }

            suffix?.also {
                append(",").append(it)
            }
        }.toString()
        return digest(s)
    }

    fun buildSignObject(
        name: String,
        target: Any?
    ): String {
        val s = StringBuilder().apply {
            append(name)

            target?.also {
                // Only the target's hashCode is used, so objects with equal hashes give the same
                // digest; a null target digests just the name.
                append(",").append(it.hashCode())
            }
        }.toString()
        return digest(s)
    }

    // value is not part of the digest; an empty array is passed on
    fun buildSignInt(
        name: String,
        paramsJson: String?,
        value: Int
    ) = buildSignInts(name, paramsJson, intArrayOf())

    fun buildSignInts(
        name: String,
        paramsJson: String?,
        values: IntArray?
    ): String {
        val s = StringBuilder().apply {
            append(name)

            paramsJson?.also {
                val keys = JSONObject(it).keys()
                while (keys.hasNext()) {
                    append(",").append(keys.next())
                }
            }

            values?.also {
                for (p in it) {
                    // Each int goes through toShort, so 5 stays 5 but 70000 becomes 4464; null and
                    // empty arrays add nothing.
                    append(",").append(p.toShort())
                }
            }
        }.toString()
        return digest(s)
    }
}
