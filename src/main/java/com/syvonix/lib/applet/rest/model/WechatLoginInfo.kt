package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

/** The WeChat login settings of an applet, as the applet server gives them. */
data class WechatLoginInfo(
    @SerializedName("wechatOriginId")
    val wechatOriginId: String?,
    @SerializedName("profileUrl")
    val profileUrl: String?,
    @SerializedName("phoneUrl")
    val phoneUrl: String?,
    @SerializedName("paymentUrl")
    val paymentUrl: String?
)
