/*
 * Holds immutable app id, pack name, type, version, md5, sha256 and subpackage-load flag.
 */
package com.syvonix.lib.applet.model

data class FinAppStreamLoadUnzippedInfo(
    val appId: String,
    val packName: String,
    val appType: String,
    val appVersion: String,
    val appMd5: String,
    val appFtpkgSha256: String,
    val isSubpackagesLoad: Boolean,
)
