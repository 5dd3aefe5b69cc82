package com.syvonix.lib.applet.main.offline

/**
 * How an offline web applet (a web site shipped as an applet package) is served: the origin its
 * pages are requested under, and the start page's URL. UIWebViewClient maps requests under the
 * origin onto the package's files.
 */
data class OfflineWebConfig(
    val origin: String,
    val startUrl: String?
)
