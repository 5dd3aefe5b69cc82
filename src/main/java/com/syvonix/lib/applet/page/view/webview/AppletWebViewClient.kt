package com.syvonix.lib.applet.page.view.webview

import androidx.annotation.Keep

/** The web view client of an applet's web-view component; a host's IAppletWebViewClientHandler may hand its own subclass. */
@Keep
open class AppletWebViewClient : FinHTMLWebViewClient()
