package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

/**
 * One delivery channel of a message template as the store lists it: channelStatus 1 is accepted, 2 rejected.
 */
data class TemplateChannelInfo(
    @SerializedName("channelName")
    val channelName: String,
    @SerializedName("channelCode")
    val channelCode: String,
    @SerializedName("channelStatus")
    var channelStatus: Int,
    @SerializedName("updateTime")
    val updateTime: Long
)
