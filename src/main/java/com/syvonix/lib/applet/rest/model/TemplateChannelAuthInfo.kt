package com.syvonix.lib.applet.rest.model

/**
 * A channel row of the subscribe-message screens: the channel of a template and whether the user has it switched on.
 */
data class TemplateChannelAuthInfo(
    val messageTemplateId: String,
    val channelName: String,
    val channelCode: String,
    var isChecked: Boolean,
    val updateTime: Long
)
