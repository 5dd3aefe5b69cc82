/*
 * Reporting settings mapped by Gson; each field is nullable with a null default, so keys missing
 * from the JSON stay null and callers need their own fallbacks.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class ReportConfig(
    @SerializedName("reportable")
    val reportable: Boolean? = null,
    @SerializedName("reportCountThreshold")
    val reportCountThreshold: Int? = null,
    @SerializedName("reportInterval")
    val reportInterval: Int? = null,
    @SerializedName("reportMsgSizeThreshold")
    val reportMsgSizeThreshold: Int? = null,
    @SerializedName("reportMsgTypes")
    val reportMsgTypes: List<String>? = null
)
