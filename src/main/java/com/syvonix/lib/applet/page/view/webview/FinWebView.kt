/*
 * Wraps a platform web view in a frame and sets it up at construction: JavaScript and DOM storage
 * on, a built user agent, and two private platform clients. Those clients pass each callback on to
 * whichever applet WebViewClient and WebChromeClient are set at that moment, handing over this
 * frame, not the inner view. The applet clients are plain fields that can be swapped or cleared at
 * any time. When one is null, each callback falls back to a fixed answer: no override, no
 * intercept, a denied permission request, or the quota kept. Calls from page script arrive through
 * JSCore; all of them except invokeSync are posted to the main thread before they reach the
 * bridge.
 */
package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebBackForwardList
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.jsbridge.IJSBridge
import com.syvonix.lib.applet.jsbridge.JsBridgeCallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.webview.IWebView
import com.syvonix.lib.applet.webview.WebChromeClient
import com.syvonix.lib.applet.webview.WebResourceError
import com.syvonix.lib.applet.webview.WebView
import com.syvonix.lib.applet.webview.WebViewClient

/**
 * An applet's web view: a frame around the Android web view that draws the page. It hands the
 * platform's callbacks on to the applet's own [WebViewClient] and [WebChromeClient], with itself
 * as the [IWebView], and takes the page's API calls through the JS object FinChatJSCore, the name
 * the service engine uses for the same bridge.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
open class FinWebView(
    context: Context,
    protected val finAppConfig: FinAppConfig,
    protected val isGame: Boolean,
    protected val finAppInfo: FinAppInfo?
) : FrameLayout(context), IWebView {

    /** Told each time the page scrolls. */
    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int)
    }

    /**
     * The only child of this frame; the init block adds it filling the whole frame, and every
     * delegating member below works on it.
     */
    final override val webView: WebView = WebView(context)

    /**
     * Read by the platform clients on every callback, not copied at install time, so a change here
     * applies from the next callback on.
     */
    private var client: WebViewClient? = null
    private var chromeClient: WebChromeClient? = null
    private var jsBridge: IJSBridge? = null

    /** The applet host of the page, or null for a plain web page. */
    var host: Host? = null
        /**
         * Only setJSBridge changes this, so host and jsBridge are always replaced together.
         */
        private set

    /**
     * Property initializers and init blocks run in declaration order, so viewId, declared further
     * down, is not yet assigned while this block runs.
     */
    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The platform's default user agent is handed to UserAgentProvider, and the string it
        // returns replaces it for every later request.
        webView.settings.userAgentString = UserAgentProvider.buildUserAgent(context, webView.settings.userAgentString)
        webView.webViewClient = PlatformWebViewClient()
        webView.webChromeClient = PlatformWebChromeClient()
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Names this web view in the log. */
    open fun tag(): String = "FinWebView"

    /** The view that takes the touches and scrolls: the Android web view. */
    fun getInnerView(): View = webView

    /**
     * Read from the inner view on each access; nothing is cached here.
     */
    override val url: String?
        get() = webView.url

    override val progress: Int
        get() = webView.progress

    override fun clearHistory() = webView.clearHistory()

    /** This web view's own id, unique in the process: the service layer addresses a page's web view by it. */
    val viewId: Int = nextViewId.incrementAndGet()

    val settings: WebSettings
        get() = webView.settings

    /**
     * The applet client set through setWebViewClient, not the platform client installed on the
     * inner view.
     */
    val webViewClient: WebViewClient?
        get() = client

    /**
     * Only the field changes; the platform client stays installed and forwards to the new value
     * from its next callback, or drops callbacks when this is null.
     */
    fun setWebViewClient(client: WebViewClient?) {
        this.client = client
    }

    fun setWebChromeClient(client: WebChromeClient?) {
        this.chromeClient = client
    }

    /** Sets the bridge that takes the page's API calls (a [JsBridgeCallback] gets each call). */
    @SuppressLint("JavascriptInterface")
    fun setJSBridge(host: Host?, bridge: IJSBridge?) {
        // The host is stored even when bridge is null, so clearing the bridge with a host still
        // records that host.
        this.host = host
        this.jsBridge = bridge
        // Removed first so that repeated calls leave at most one FinChatJSCore object; on Android
        // an added or removed interface shows in script only from the next page load.
        webView.removeJavascriptInterface("FinChatJSCore")
        if (bridge != null) {
            // JSCore reads jsBridge when each call arrives, so a page bound to an earlier JSCore
            // still reaches the bridge set most recently.
            webView.addJavascriptInterface(JSCore(), "FinChatJSCore")
        }
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        // Wraps the listener's method in the inner view's own listener type; null removes the
        // current one.
        webView.setOnScrollChangedListener(listener?.let { l -> WebView.OnScrollChangedListener(l::onScrollChanged) })
    }

    /** Runs script in the page; a "javascript:" prefix is allowed. */
    fun loadJavaScript(script: String?) {
        evaluateJavascript(script)
    }

    fun evaluateJavascript(script: String?) {
        // Only an exact leading "javascript:" is stripped, for example "javascript:go()" becomes
        // "go()"; a null script does nothing.
        val js = script?.removePrefix("javascript:") ?: return
        // Posted to the inner view's queue so this can be called from any thread, since the
        // platform runs evaluateJavascript on the UI thread; the result is discarded.
        webView.post { webView.evaluateJavascript(js, null) }
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    fun reload() = webView.reload()

    fun canGoBack(): Boolean = webView.canGoBack()

    fun goBack() = webView.goBack()

    fun copyBackForwardList(): WebBackForwardList = webView.copyBackForwardList()

    fun setDownloadListener(listener: DownloadListener?) {
        webView.setDownloadListener(listener)
    }

    fun hitTestResult(): android.webkit.WebView.HitTestResult = webView.hitTestResult

    /** The page's end of the bridge: each call goes to the [JsBridgeCallback] set in [setJSBridge]. */
    private inner class JSCore {
        /**
         * Platform JavaScript interface methods are called on a background thread, not the main
         * one, which is why these calls are posted.
         */
        @JavascriptInterface
        fun invokeHandler(name: String?, params: String?, callbackId: String) {
            // Only a bridge that is also a JsBridgeCallback takes these calls; otherwise the call
            // is dropped without a reply.
            val bridge = jsBridge as? JsBridgeCallback ?: return
            // The bridge is captured before posting, so a setJSBridge that runs before the post
            // executes does not change where this call goes.
            post { bridge.invoke(name, params, callbackId) }
        }

        @JavascriptInterface
        fun invokeSync(api: String?, param: String?): String? = jsBridge?.invokeSync(api, param)

        @JavascriptInterface
        fun invokeAsync(api: String?, param: String?, extData: String) {
            // With no bridge set, the call is dropped.
            val bridge = jsBridge ?: return
            post { bridge.invokeAsync(api, param, extData) }
        }

        @JavascriptInterface
        fun webInvoke(api: String?, param: String?, extData: String) {
            val bridge = jsBridge ?: return
            post { bridge.webInvoke(api, param, extData) }
        }

        @JavascriptInterface
        fun dispatchEvent(event: String?, data: String?, viewIds: String?) {
            val bridge = jsBridge ?: return
            post { bridge.dispatchEvent(event, data, viewIds) }
        }
    }

    private companion object {
        /**
         * Shared by every FinWebView in the process; being atomic, two instances made on different
         * threads still get distinct ids.
         */
        val nextViewId = java.util.concurrent.atomic.AtomicInteger()
    }

    private inner class PlatformWebViewClient : android.webkit.WebViewClient() {
        override fun doUpdateVisitedHistory(view: android.webkit.WebView, url: String?, isReload: Boolean) {
            client?.doUpdateVisitedHistory(this@FinWebView, url, isReload)
        }

        override fun onPageStarted(view: android.webkit.WebView, url: String?, favicon: Bitmap?) {
            client?.onPageStarted(this@FinWebView, url, favicon)
        }

        override fun onPageFinished(view: android.webkit.WebView, url: String?) {
            client?.onPageFinished(this@FinWebView, url)
        }

        override fun onReceivedError(view: android.webkit.WebView, request: WebResourceRequest, error: android.webkit.WebResourceError) {
            // The platform error is wrapped in the applet's own WebResourceError type before it is
            // forwarded.
            client?.onReceivedError(this@FinWebView, request, WebResourceError(error))
        }

        override fun onReceivedHttpError(view: android.webkit.WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            client?.onReceivedHttpError(this@FinWebView, request, errorResponse)
        }

        /**
         * With no client, the result is null, so the platform fetches the resource itself.
         */
        override fun shouldInterceptRequest(view: android.webkit.WebView, request: WebResourceRequest): WebResourceResponse? =
            client?.shouldInterceptRequest(this@FinWebView, request)

        /**
         * False, including when no client is set, lets the inner view load the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: android.webkit.WebView, request: WebResourceRequest): Boolean =
            client?.shouldOverrideUrlLoading(this@FinWebView, request) ?: false
    }

    private inner class PlatformWebChromeClient : android.webkit.WebChromeClient() {
        override fun onProgressChanged(view: android.webkit.WebView, newProgress: Int) {
            chromeClient?.onProgressChanged(this@FinWebView, newProgress)
        }

        override fun onReceivedTitle(view: android.webkit.WebView, title: String?) {
            chromeClient?.onReceivedTitle(this@FinWebView, title)
        }

        override fun onShowFileChooser(
            webView: android.webkit.WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean = chromeClient?.onShowFileChooser(this@FinWebView, filePathCallback, fileChooserParams) ?: false

        /**
         * The platform result is wrapped in the applet's JsResult, which exposes only confirm;
         * with no client, false hands the alert back to the platform's default handling.
         */
        override fun onJsAlert(view: android.webkit.WebView, url: String?, message: String?, result: android.webkit.JsResult): Boolean =
            chromeClient?.onJsAlert(this@FinWebView, url, message, object : com.syvonix.lib.applet.webview.JsResult {
                override fun confirm() = result.confirm()
            }) ?: false

        /**
         * The platform callback is passed on unchanged; with no client, nothing answers it.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
            chromeClient?.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        @Deprecated("kept for the platform's old quota callback")
        override fun onExceededDatabaseQuota(
            url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long,
            totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater
        ) {
            // Copied to a local so the null check holds for the call, since chromeClient can
            // change at any time.
            val c = chromeClient
            if (c != null) {
                c.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
            } else {
                // With no client, the page keeps the quota it already has.
                quotaUpdater.updateQuota(quota)
            }
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            // With no client, the request is denied; once a client is set, answering the request
            // is up to that client.
            chromeClient?.onPermissionRequest(request) ?: request.deny()
        }

        override fun getVideoLoadingProgressView(): View? = chromeClient?.getVideoLoadingProgressView()

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            chromeClient?.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            chromeClient?.onHideCustomView()
        }
    }
}
