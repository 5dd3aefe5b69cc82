package com.syvonix.lib.applet.service

import org.json.JSONObject

/** Scripts the SDK runs in an applet's pages. */
object PageScripts {

    /**
     * The script that hands a page its config before the applet framework reads it: whether the
     * page is a plain web view (not an applet page) and how many pages the applet may keep open.
     */
    @JvmStatic
    fun buildPageConfig(isWebView: Boolean, pageCountLimit: Int): String {
        val config = JSONObject().put("isWebView", isWebView).put("pageCountLimit", pageCountLimit)
        return "javascript:window.__fcjsPageConfig = $config;"
    }
}
