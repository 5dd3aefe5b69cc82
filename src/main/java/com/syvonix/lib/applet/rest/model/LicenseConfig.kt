/*
 * Wraps LicenseConfigInfo with the time it was cached, and converts the whole object to and from
 * JSON through gSon.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.modules.common.gSon

data class LicenseConfig(val config: LicenseConfigInfo, var cacheTime: Long) {
    companion object {
        /**
         * Equals 86,400,000 ms; a cacheTime of 1,000 counts as timed out once the clock reaches
         * 86,401,000.
         */
        private const val CACHE_TIMEOUT = 1 * 24 * 60 * 60 * 1000 // 1天

        /**
         * Returns null for an empty string or any parse exception, printing the stack trace first.
         */
        fun fromJson(json: String): LicenseConfig? {
            return if (json.isNotEmpty()) {
                try {
                    gSon.fromJson(json, LicenseConfig::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }
    }

    fun isCacheTimeout(): Boolean {
        return System.currentTimeMillis() - cacheTime >= CACHE_TIMEOUT
    }

    fun toJson(): String {
        return gSon.toJson(this)
    }
}
