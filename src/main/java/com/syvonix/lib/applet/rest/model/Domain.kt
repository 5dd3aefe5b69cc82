/*
 * Holds a nullable list of domain names read from the JSON key "domains".
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class Domain(
    @SerializedName("domains")
    val domains: List<String>?
)
