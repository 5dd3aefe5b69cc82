/*
 * Gson binds both fields to fixed JSON keys, so renaming the properties keeps the wire format.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

data class FetchApi(
    @SerializedName("apiName") val apiName: String?,
    @SerializedName("url") val url: String?
)
