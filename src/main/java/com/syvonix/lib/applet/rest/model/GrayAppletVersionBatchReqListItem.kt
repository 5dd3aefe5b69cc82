/*
 * Pairs one appId with its list of key/value configs for a batch request.
 */
package com.syvonix.lib.applet.rest.model

data class GrayAppletVersionBatchReqListItem(
    val appId: String,
    val confList: MutableList<GrayAppletVersionConfig>
)
