/*
 * Bundles eight mutable string fields about a mini app, each defaulting to an empty string.
 */
package com.syvonix.lib.applet.model

data class MenuShareContent(
    var apiServer: String = "",
    var miniAppId: String = "",
    var miniAppName: String = "",
    var miniAppDesc: String = "",
    var miniAppLogo: String = "",
    var miniAppPath: String = "",
    var miniAppQuery: String = "",
    var miniAppLink: String = ""
)
