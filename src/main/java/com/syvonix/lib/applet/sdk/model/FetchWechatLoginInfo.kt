/*
 * Holds a WeChat mini-program's original Id and its profile, phone-authorisation and payment
 * callback URLs, with JSON keys mapped by Gson annotations and an optional list of extra pages.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

data class FetchWechatLoginInfo(

    /***
     * 微信小程序原始 Id
     */
    @SerializedName("wechatOriginId")
    val wechatOriginId: String,

    /***
     * 获取用户信息的回调
     */
    @SerializedName("profileUrl")
    val profileUrl: String,

    /***
     * 一键授权的回调
     */
    @SerializedName("phoneUrl")
    val phoneUrl: String,

    /***
     * 支付回调
     */
    @SerializedName("paymentUrl")
    val paymentUrl: String,

    @SerializedName("extUrls")
    val extUrls: List<WeChatLoginInfoExtUrls>?
) {

    /**
     * One extra callback entry pairing a field name with its page URL; the enclosing list may be
     * null.
     */
    data class WeChatLoginInfoExtUrls(
        @SerializedName("fieldName")
        val fieldName: String,

        @SerializedName("pageUrl")
        val pageUrl: String
    )
}
