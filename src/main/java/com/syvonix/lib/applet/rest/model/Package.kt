/*
 * Gson model for a package file with download URLs and digests; the URL and digest fields can be
 * reassigned after parsing.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class Package(
        @SerializedName("fileMd5") val fileMd5: String?,
        @SerializedName("fileUrl") var fileUrl: String?,
        @SerializedName("filename") val filename: String?,
        @SerializedName("ftpkgUrl") var ftpkgUrl: String?,
        @SerializedName("ftpkgSha256") var ftpkgSha256: String?,
        @SerializedName("independent") val independent: Boolean?,
        @SerializedName("name") val name: String?,
        @SerializedName("pages") val pages: List<String>?,
        @SerializedName("root") val root: String?
) {
    /**
     * Body property, so generated equals, hashCode, toString and copy ignore it.
     */
    @SerializedName("password")
    var password: String? = null
}
