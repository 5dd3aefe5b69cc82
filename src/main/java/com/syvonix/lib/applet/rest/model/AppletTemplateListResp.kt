/*
 * One page of templates, the total count, and optional message types.
 */
package com.syvonix.lib.applet.rest.model

data class AppletTemplateListResp(
    val list: List<TemplateInfo>,
    val total: Int,
    val messageTypes: List<Int>? = null
)
