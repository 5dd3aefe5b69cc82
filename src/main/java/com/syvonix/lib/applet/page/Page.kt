package com.syvonix.lib.applet.page

/** One page of the applet's page stack: its id, its path in the applet ("pages/index/index") and its view. */
open class Page(val pageId: Int, val path: String, val pageCore: PageCore?) {
    val webViewId: Int get() = pageCore?.webViewId ?: pageId
}
