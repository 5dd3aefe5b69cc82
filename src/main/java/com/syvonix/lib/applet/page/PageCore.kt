package com.syvonix.lib.applet.page

import android.widget.FrameLayout
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.page.view.webview.FinHTMLWebLayout

/**
 * The view of one applet page: its navigation bar, the embedded HTML layout when the page holds
 * a web-view component, and the page's favourite state as the more-menu shows it.
 */
open class PageCore(val host: Host, val webViewId: Int) : FrameLayout(host.activity) {

    var navigationBar: NavigationBar? = null

    var htmlWebLayout: FinHTMLWebLayout? = null

    /** Whether the applet is in the user's favourites; null while unknown. */
    var favoriteState: Boolean? = null

    fun setNavigationBarTitle(title: String?) {
        navigationBar?.setTitle(title)
    }

    /** Sends an event of this page with its JSON params; the service layer hands it on to the page's web view. */
    fun sendEvent(event: String, params: String?) {
        host.sendToServiceJSBridge(event, params, webViewId)
    }
}
