/*
 * Gson model for one menu entry; every field is nullable, so callers must handle absent values,
 * including isBuiltin.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class MenuInfoItem(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("image") val image: String?,
        @SerializedName("darkImage") val darkImage: String?,
        @SerializedName("isBuiltin") val isBuiltin: Boolean?
)
