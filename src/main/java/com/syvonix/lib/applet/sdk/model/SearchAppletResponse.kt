/*
 * Pairs a nullable AppletInfo list with a total held separately, not computed from it.
 */
package com.syvonix.lib.applet.sdk.model

data class SearchAppletResponse(
    val list: List<AppletInfo>?,
    val total: Int
)
