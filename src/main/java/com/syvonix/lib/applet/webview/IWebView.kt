package com.syvonix.lib.applet.webview

/**
 * A web view of an applet as its clients see it: the Android view that draws the page and the
 * page's address. The clients ([WebViewClient], [WebChromeClient]) get it in every callback.
 */
interface IWebView {
    /** The Android web view that draws the page. */
    val webView: android.webkit.WebView

    /** The address of the current page, or null before the first load. */
    val url: String?

    /** The load progress of the current page, 0 to 100. */
    val progress: Int

    /** Drops the back/forward history of the web view. */
    fun clearHistory()
}
