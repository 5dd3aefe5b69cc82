/*
 * Pairs an appId with its version as an Int.
 */
package com.syvonix.lib.applet.rest.model

data class GrayAppletVersionResp(
    val appId: String,
    val version: Int
)
