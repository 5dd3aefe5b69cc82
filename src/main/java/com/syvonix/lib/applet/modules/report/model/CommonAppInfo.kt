/*
 * Identifies the host app by id, name, app version and SDK version.
 */
package com.syvonix.lib.applet.modules.report.model

data class CommonAppInfo(
    val app_id: String,
    val name: String,
    val app_version: String,
    val sdk_version: String
)
