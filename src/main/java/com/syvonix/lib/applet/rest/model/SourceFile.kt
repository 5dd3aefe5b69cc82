package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

/**
 * One built package of an applet version as the store lists it in customData.sourceFile: the
 * whole-app archive (url, or the stream package ftpkgUrl), its digests, its sub-packages and their
 * configuration.
 */
data class SourceFile(
        @SerializedName("fileMd5") val fileMd5: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("url") val url: String?,
        @SerializedName("ftpkgUrl") val ftpkgUrl: String?,
        @SerializedName("ftpkgSha256") val ftpkgSha256: String?,
        @SerializedName("packages") val packages: List<Package>?,
        @SerializedName("packageConfig") val packageConfig: PackageConfig?
)
