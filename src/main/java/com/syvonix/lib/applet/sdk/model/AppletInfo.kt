/*
 * Data holder describing an applet for display. Every field is nullable, so callers must
 * null-check each one.
 */
package com.syvonix.lib.applet.sdk.model

data class AppletInfo(
    val appId: String?,
    val appName: String?,
    val desc: String?,
    /**
     * 本数组可能为 null，使用时需判空
     */
    val highLights: List<HighLight>?,
    val logo: String?,
    val organName: String?,
    val pageUrl: String?,
    val showText: String?
)
