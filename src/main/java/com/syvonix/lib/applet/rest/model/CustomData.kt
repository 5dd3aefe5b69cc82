/*
 * Gson model for custom applet data; each SerializedName equals its JSON key, and every field is
 * nullable, so a missing key is read as null.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class CustomData(
    @SerializedName("detailDescription")
    val detailDescription: String?,
    @SerializedName("sourceFile")
    val sourceFile: List<SourceFile>?,
    @SerializedName("versionDescription")
    val versionDescription: String?,
    @SerializedName("appRuntimeDomain")
    val appRuntimeDomain: AppRuntimeDomain?,
    @SerializedName("menuInfo")
    val menuInfo: MenuInfo?,
    @SerializedName("menuInfoV2")
    val menuInfoV2: MenuInfo?,
    @SerializedName("apiInfo")
    val apiInfo: List<Api>?
)
