package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.webkit.CookieManager
import com.syvonix.lib.applet.check.domain.DomainCheckCallback
import com.syvonix.lib.applet.main.host.Host

/**
 * The web view of an applet page's HTML web-view component (FinHTMLWebLayout): an applet web view
 * that sets the page's cookies before it loads a URL.
 */
@SuppressLint("ViewConstructor")
class HtmlPageWebView(host: Host) : FinWebView(host.activity, host.finAppConfig, false, host.finAppInfo) {

    /** Told when a URL of this web view fails the domain check; FinHTMLWebLayout shows its error page then. */
    var callback: DomainCheckCallback? = null

    override fun tag(): String = "HtmlPageWebView"

    /**
     * Loads [url] after setting, for its address, the component's [cookies] and then the host's
     * [webViewCookie] (the host's win where both name one cookie).
     */
    fun loadUrl(url: String, cookies: Map<String, Any>?, webViewCookie: Map<String, String>?) {
        val cookieManager = CookieManager.getInstance()
        cookies?.forEach { (name, value) -> cookieManager.setCookie(url, "$name=$value") }
        webViewCookie?.forEach { (name, value) -> cookieManager.setCookie(url, "$name=$value") }
        if (!cookies.isNullOrEmpty() || !webViewCookie.isNullOrEmpty()) {
            cookieManager.flush()
        }
        loadUrl(url)
    }
}
