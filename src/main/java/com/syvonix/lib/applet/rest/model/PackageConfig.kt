/*
 * Gson model for package loading options: lazy-loading flag and entry page path, both nullable.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class PackageConfig(
        @SerializedName("isLazyLoading") val isLazyLoading: Boolean?,
        @SerializedName("entryPagePath") val entryPagePath: String?
)
