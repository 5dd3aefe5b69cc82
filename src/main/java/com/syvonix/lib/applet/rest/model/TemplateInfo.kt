/*
 * Message template read by Gson through its serialized names, plus two local fields, authResult
 * and authTipText, that start empty. updateAuthResult derives authResult from enableStatus and the
 * channel statuses.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class TemplateInfo(
        @SerializedName("messageTemplateId")
    val messageTemplateId: String,
        @SerializedName("title")
    val title: String,
        @SerializedName("authorizationType")
    var authorizationType: Int,
        @SerializedName("subscribeType")
    val subscribeType: Int,
        @SerializedName("enableStatus")
    val enableStatus: Int,
        @SerializedName("channels")
    val channels: List<TemplateChannelInfo>
) {
    var authResult = ""
    var authTipText = ""

    /**
     * 更新当前消息模板的授权状态
     */
    fun updateAuthResult() {
        // enableStatus 2 gives "ban" in every case, even over an earlier "filter".
        if (enableStatus == 2) {
            authResult = "ban"
        // "filter" 状态保持不变
        } else if (authResult != "filter") {
            // The null check covers a list left null by Gson, which skips Kotlin's non-null
            // typing.
            if (channels.isNullOrEmpty()) {
                authResult = ""
            } else {
                // Status 1 on any channel outranks status 2, so channel statuses [2, 1] give
                // "accept".
                if (channels.any { it.channelStatus == 1 }) {
                    authResult = "accept"
                } else if (channels.any { it.channelStatus == 2 }) {
                    authResult = "reject"
                } else {
                    authResult = ""
                }
            }
        }
    }
}
