package com.syvonix.lib.applet.webview

/** A failed load of one resource, as the applet's [WebViewClient] gets it. */
class WebResourceError(val errorCode: Int, val description: CharSequence?) {

    constructor(error: android.webkit.WebResourceError) : this(error.errorCode, error.description)
}
