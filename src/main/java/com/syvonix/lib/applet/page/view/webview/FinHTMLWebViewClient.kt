package com.syvonix.lib.applet.page.view.webview

import androidx.annotation.Keep

/**
 * The web view client of an applet page's HTML web-view component (the twin of
 * FinHTMLWebChromeClient): its pages are outside sites, so UIWebViewClient adds no applet referer
 * to their requests.
 */
@Keep
open class FinHTMLWebViewClient : UIWebViewClient()
