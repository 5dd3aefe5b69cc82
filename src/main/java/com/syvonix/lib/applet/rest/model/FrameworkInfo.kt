/*
 * Holds framework metadata; each constructor field has a default: empty strings, or -1 for
 * sequence.
 */
package com.syvonix.lib.applet.rest.model

data class FrameworkInfo(
    val sdkVer: String = "",
    val sdkPlat: String = "",
    val version: String = "",
    val downUrl: String = "",
    val downMd5: String = "",
    val sequence: Int = -1,
    var ftpkgUrl: String? = "",
    var ftpkgSha256: String? = ""
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var password: String? = null

    companion object {
        const val FRAMEWORK_EMPTY_VERSION = "0.0.0"
    }
}
