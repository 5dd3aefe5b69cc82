/*
 * Hosts one applet web page in a FrameLayout built around an HtmlPageWebView, and connects that
 * page to the host's service JS bridge, the domain-check error screens, cookie loading, saving
 * images and file downloads. The secondary constructor stores the host and delegates, then
 * initViews inflates the layout and installs the web view client and chrome client made by the
 * handler factory. Their callbacks share pageStartedNetworkUrl, errorNetworkUrl and webViewLoaded,
 * so "onWebviewLoad" is sent at most once per network URL and never for a URL whose main frame
 * failed. Calls from page script arrive through the IJSBridge methods and go to the two API
 * delegates, and replies go back to the page through evaluateJavascript.
 */
package com.syvonix.lib.applet.page.view.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.RemoteException
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.webkit.WebHistoryItem
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.AppletApisManager
import com.syvonix.lib.applet.modules.webview.ApiManager as WebApisManager
import com.syvonix.lib.applet.check.domain.DomainCheckCallback
import com.syvonix.lib.applet.check.domain.DomainCheckResult
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.jsbridge.IJSBridge
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.ext.formatText
import com.syvonix.lib.applet.modules.ext.requestNecessaryPermission
import com.syvonix.lib.applet.modules.imageloader.FileCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.sdk.api.AppletWebViewLoadHandler
import com.syvonix.lib.applet.sdk.api.IAppletWebViewClientHandler
import com.syvonix.lib.applet.utils.AppInfoUtils
import com.syvonix.lib.applet.utils.FileCopier
import com.syvonix.lib.applet.utils.MainThreadUtils
import com.syvonix.lib.applet.utils.MediaStoreHelper
import com.syvonix.lib.applet.utils.MediaType2
import com.syvonix.lib.applet.utils.MethodDelegateChecker
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.lib.applet.utils.UrlUtils
import com.syvonix.lib.applet.webview.IWebView
import org.json.JSONObject
import java.io.File
import kotlin.io.nameWithoutExtension

/**
 * The primary constructor is private, so instances come only from the host-taking constructor,
 * which sets the lateinit host before initViews reads it.
 */
class FinHTMLWebLayout private constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IJSBridge {

    /**
     * Callbacks to the owning page: titles are passed on only when non-blank and not a URL or data
     * URL, and onHistoryUpdated fires on every visited-history update.
     */
    interface PageEventListener {
        fun onTitleReceived(title: String)
        fun onHistoryUpdated()
    }

    /**
     * Lazy so that host.activity is read on first use, after the constructor has assigned host.
     */
    private val activity by lazy { host.activity }

    /**
     * Installed on the wrapper view and returns false, so the wrapper never consumes a long press;
     * image handling is on the inner web view instead.
     */
    private object NoOpLongClickListener : View.OnLongClickListener {
        override fun onLongClick(view: View?): Boolean {
            return false
        }
    }

    /**
     * Used for the Cancel button of the download dialog; AlertDialog closes itself on a button
     * click, so nothing else is needed.
     */
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }

    /**
     * Created in initViews; any read before the constructor finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: HtmlPageWebView
    private lateinit var progressBar: ProgressBar
    private var chromeClient: FinHTMLWebChromeClient? = null
    /**
     * One-shot flag set from outside: the next visited-history update clears the web view history
     * and resets the flag to false.
     */
    var needClearWebViewHistory = false
    /**
     * Cancelled and cleared by removePendingReload, which both page-finished and reload call, so
     * no queued reload runs after a load completes.
     */
    private var pendingReload: Runnable? = null

    /**
     * Network URL of the last main-frame error; notifyPageLoaded ignores this URL, and the next
     * network page start clears it.
     */
    private var errorNetworkUrl: String? = null
    /**
     * Network URL currently being loaded; a change to it re-arms webViewLoaded.
     */
    private var pageStartedNetworkUrl: String? = null
    /**
     * True once "onWebviewLoad" has been sent for pageStartedNetworkUrl, which keeps progress and
     * finish callbacks from sending it twice.
     */
    private var webViewLoaded = false

    private lateinit var host: Host
    private var apiDelegate: AppletApisManager? = null
    private var eventDelegate: WebApisManager? = null
    private var listener: PageEventListener? = null
    /**
     * Only source of currentViewId, which tags every message sent to the service bridge.
     */
    private var webViewCallback: FinWebView? = null

    /**
     * All fields are assigned before initViews because that method reads host.finAppConfig at once
     * and its callbacks later read listener.
     */
    constructor(
            host: Host, apiDelegate: AppletApisManager?, eventDelegate: WebApisManager?,
            webViewCallback: FinWebView?, listener: FinHTMLWebLayout.PageEventListener?
    ) : this(host.activity) {

        this.host = host
        this.apiDelegate = apiDelegate
        this.eventDelegate = eventDelegate
        this.listener = listener
        this.webViewCallback = webViewCallback

        initViews()
    }

    /**
     * Removes the queued runnable from this view's handler, if any, then forgets it so a second
     * call does nothing.
     */
    private fun removePendingReload() {
        pendingReload?.let { removeCallbacks(it) }
        pendingReload = null
    }

    fun canGoBackInHistory(): Boolean {
        val history = webView.copyBackForwardList()
        if (history.currentIndex < 1) {
            return false
        } else {
            var itemAtIndex: WebHistoryItem?
            for (index in history.currentIndex downTo 0) {
                itemAtIndex = history.getItemAtIndex(index)
                if (itemAtIndex != null &&
                        (host.finAppInfo.isOfflineWeb || URLUtil.isNetworkUrl(itemAtIndex.url))) {
                    if (webView.canGoBack()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Hides a visible domain-error screen before stepping back, unless its tag says LEGAL, so the
     * previous page is not left covered. Returns true only when it navigated back; false lets the
     * caller handle the key.
     */
    fun onBackPressed(): Boolean {
        if (llError.visibility == View.VISIBLE &&
                (llError.tag as DomainCheckResult?) != DomainCheckResult.LEGAL &&
                canGoBackInHistory()) {
            hideErrorLayout()
        }
        if (canGoBackInHistory()) {
            webView.goBack()
            return true
        }
        return false
    }

    private fun initViews() {
        val finAppConfig = host.finAppConfig
        // Uses the handler class named in the config, or the default handler when none loads.
        val handler = createHandler(finAppConfig.appletWebViewClientHandler)
        // Inflating with this as root attaches the layout and returns this view, so contentView is
        // this layout itself.
        val contentView = LayoutInflater.from(context)
                .inflate(R.layout.fin_applet_fragment_html_webview, this) as ViewGroup
        // Must follow the inflate, because it adds the failure view into llError, which the layout
        // provides.
        showLoadingFailureLayout(finAppConfig.uiConfig)

        webView = HtmlPageWebView(host)
        // Index 0 puts the web view under the inflated progress bar and error layout in drawing
        // order.
        contentView.addView(webView, 0,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        progressBar = contentView.findViewById(R.id.progressBar)

        // A white color is ignored and the progress bar keeps its default tint.
        finAppConfig.uiConfig?.webViewProgressBarColor?.takeIf { it != Color.WHITE }
                ?.let {
                    progressBar.progressTintList = ColorStateList.valueOf(it)
                }

        // A domain check that fails in the web view shows both the native error layout and the
        // error page.
        webView.callback = object : DomainCheckCallback {
            override fun onDomainCheck(url: String, result: DomainCheckResult) {
                showErrorView(result = result, url = url)
                showErrorPage(result = result, url = url)
            }
        }
        webView.setOnLongClickListener(NoOpLongClickListener)
        // Returns the result of showImageActionSheet, so a long press is consumed only when it hit
        // an image.
        webView.webView.setOnLongClickListener(View.OnLongClickListener {
            showImageActionSheet()
        })

        val webViewCallback = object : UIWebViewClient.WebViewCallback {
            // Only network URLs are tracked; a repeated start for the same URL keeps
            // webViewLoaded, so the load event is not sent again.
            override fun onPageStarted2(view: IWebView, url: String) {
                FLog.d(TAG, "WebViewClient onPageStarted webView url : $url")
                if (URLUtil.isNetworkUrl(url)) {
                    errorNetworkUrl = null
                    if (!TextUtils.equals(pageStartedNetworkUrl, url)) {
                        pageStartedNetworkUrl = url
                        webViewLoaded = false
                    }
                }
            }

            // Uses the view's current progress, so the load event goes out here only if progress
            // has already reached 100.
            override fun onPageFinished2(view: IWebView, url: String) {
                FLog.d(TAG, "WebViewClient onPageFinished url : $url & errorNetworkUrl : $errorNetworkUrl")
                removePendingReload()
                notifyPageLoaded(url, view.progress)
            }

            override fun onReceivedError2(view: IWebView, url: String?, isForMainFrame: Boolean,
                                          errorCode: Int, errorDescription: String?) {
                FLog.d(
                    TAG,
                    "WebViewClient onReceivedError url: $url, isForMainFrame: $isForMainFrame, code: $errorCode, error: $errorDescription"
                )
                // Only main-frame errors on network URLs are reported, and error code -1 is
                // skipped.
                if (URLUtil.isNetworkUrl(url) && isForMainFrame && errorCode != -1) {
                    errorNetworkUrl = url
                    val errorInfoJson = if (errorDescription.isNullOrBlank()) "{}" else JSONObject()
                        .put("code", errorCode)
                        .put("errMsg", errorDescription)
                        .put("src", url).toString()
                    host.sendToServiceJSBridge(
                        "onWebviewError",
                        errorInfoJson,
                        currentViewId
                    )
                }
            }

            // HTTP errors are sent down the generic error path with the HTTP status as the error
            // code; a null request URL becomes "" and then fails the network-URL check there.
            override fun onReceivedHttpError2(view: IWebView, request: WebResourceRequest,
                                              errorResponse: WebResourceResponse) {
                FLog.d(TAG, "WebViewClient onReceivedHttpError")
                val reasonPhrase: String?
                reasonPhrase = errorResponse.reasonPhrase
                val requestUrl = request.url
                val errorUrl = when (requestUrl) {
                    null -> ""
                    else -> requestUrl.toString()
                }
                onReceivedError2(
                    view,
                    errorUrl,
                    request.isForMainFrame,
                    errorResponse.statusCode,
                    reasonPhrase
                )
            }

            override fun onVisitedHistoryUpdated(view: IWebView, url: String, isReload: Boolean) {
                FLog.d(TAG, "doUpdateVisitedHistory url : $url")
                // A history change to a new network URL re-arms the load event, just as a page
                // start does.
                if (URLUtil.isNetworkUrl(url) && !TextUtils.equals(pageStartedNetworkUrl, url)) {
                    pageStartedNetworkUrl = url
                    webViewLoaded = false
                }
                listener?.onHistoryUpdated()
                if (needClearWebViewHistory) {
                    view.clearHistory()
                    needClearWebViewHistory = false
                }
            }

            // Both error displays touch views, so they are posted to the main thread.
            override fun onPageUrlChanged(result: DomainCheckResult, url: String) {
                MainThreadUtils.runOnMainThread {
                    showErrorView(result = result, url = url)
                    showErrorPage(result = result, url = url)
                }
            }
        }

        // Callback and host are set on the client before it is attached to the web view.
        handler.getWebViewClient(this.host.activity)
            .also {
                it.callback = webViewCallback
            }
            .also {
                it.host = host
            }
            .also {
                webView.setWebViewClient(it)
            }

        val webChromeClientCallback = object : FinHTMLWebChromeClient.WebViewCallback {
            override fun onReceivedTitle2(view: IWebView, title: String?) {
                FLog.d(TAG, "onReceivedTitle title : $title")
                val pageListener = listener
                // Keeps URL-like or data-URL titles, which the web view shows before a real title
                // arrives, away from the listener.
                if (pageListener != null && !title.isNullOrBlank() &&
                        !URLUtil.isValidUrl(title) && !URLUtil.isDataUrl(title)) {
                    pageListener.onTitleReceived(title)
                }
            }

            override fun onProgressChanged2(view: IWebView, progress: Int) {
                val url = view.url
                FLog.d(TAG, "onProgressChanged url:$url, progress:$progress")
                val uiConfig = finAppConfig.uiConfig
                // The progress bar is shown only while progress is between 1 and 99; at 0 and at
                // 100 it is hidden.
                if (uiConfig == null || !uiConfig.isHideWebViewProgressBar) {
                    progressBar.progress = progress
                    if (1 > progress || 99 < progress) {
                        progressBar.visibility = View.GONE
                    } else {
                        progressBar.visibility = View.VISIBLE
                    }
                }
                // Progress 100 can come before or after page finished; whichever comes first sends
                // the load event, and webViewLoaded blocks the other.
                notifyPageLoaded(url, progress)
            }
        }
        handler.getWebChromeClient(host.activity)
            .also {
                it.callback = webChromeClientCallback
            }
            .also {
                it.host = host
            }
            .also {
                chromeClient = it
            }
            .also {
                webView.setWebChromeClient(it)
            }
        // Set after setWebChromeClient, so the chrome client holds the wrapper view.
        chromeClient?.webview = webView
        webView.setJSBridge(host, this)

        // With downloads disabled the listener is cleared, so the web view does not call back into
        // this class for downloads.
        if (finAppConfig.isEnableWebViewDownloadFile) {
            webView.setDownloadListener(FileDownloadListener())
        } else {
            webView.setDownloadListener(null)
        }
    }

    /**
     * callbackId and data are placed into the script as written, so each must already be valid
     * JavaScript, such as a number or a JSON text.
     */
    override fun invokeCallback(callbackId: String?, data: String?) {
        webView.evaluateJavascript(
            "javascript:FinChatJSBridge.invokeCallbackHandler($callbackId,$data)"
        )
    }

    /**
     * Only "onWebviewEvent" is forwarded, always to currentViewId; the viewIds argument is not
     * used.
     */
    override fun dispatchEvent(event: String?, data: String?, viewIds: String?) {
        if (event != null && event == "onWebviewEvent") {
            host.sendToServiceJSBridge(event, data, currentViewId)
        }
    }

    private fun notifyPageLoaded(url: String?, progress: Int) {
        if (url != null && url != errorNetworkUrl) {
            FLog.d(TAG, "checkNotifyOnWebViewLoaded pageStartedNetworkUrl: $pageStartedNetworkUrl, url: $url,progress: $progress")
            if (pageStartedNetworkUrl == url && progress == 100 && !webViewLoaded) {
                webViewLoaded = true
                host.sendToServiceJSBridge("onWebviewLoad", "{}", currentViewId)
            }
        }
    }

    /**
     * The view is made visible first. Host cookies come synchronously from the config handler when
     * it implements getWebViewCookie; otherwise they come from the service call, where a
     * RemoteException gives null cookies and the page still loads.
     */
    fun loadUrlWithCookies(url: String, cookies: Map<String, Any>? = null) {
        visibility = View.VISIBLE
        val cookieLoadCallback = CookieLoadCallback(url, cookies)
        val config = FinAppProcessClient.appletConfigHandler
        val isCookieDelegated = MethodDelegateChecker.checkConfigDelegate(config, "getWebViewCookie")
        if (FinAppProcessClient.appletConfigHandler != null && isCookieDelegated) {
            cookieLoadCallback.loadWithCookies(FinAppProcessClient.appletConfigHandler!!.getWebViewCookie(host.appId))
        } else {
            host.invokeServiceCallback("getWebViewCookie") { api ->
                val webViewCookie = try {
                    api.getWebViewCookie(host.appId)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    null
                }
                cookieLoadCallback.loadWithCookies(webViewCookie)
            }
        }
    }

    /**
     * Keeps the URL and caller cookies until the host cookies are known, then merges both into the
     * load.
     */
    private inner class CookieLoadCallback constructor(
            private val url: String,
            private val cookies: Map<String, Any>?
    ) {
        fun loadWithCookies(webViewCookie: Map<String, String>?) {
            val webViewLoadHandler = AppletWebViewLoadHandler.getInstance(
                host.finAppConfig.appletWebViewLoadHandlerClass
            )
            // about:blank skips the load-permission check and always loads.
            if (webViewLoadHandler != null && url != "about:blank") {
                webViewLoadHandler.webviewCanLoadUrl(
                    context, host.finAppInfo, url,
                    UrlCanLoadResultCallback(webViewCookie)
                )
            } else {
                webView.loadUrl(url, cookies, webViewCookie)
            }
        }

        private inner class UrlCanLoadResultCallback constructor(
                private val webViewCookie: Map<String, String>?
        ) : AppletWebViewLoadHandler.UrlCanLoadCallback {
            /**
             * When the handler refuses the URL, nothing is loaded and the refusal goes through the
             * web view client's error handling with the illegal-applet message.
             */
            override fun onResult(isCan: Boolean) {
                if (isCan) {
                    webView.loadUrl(url, cookies, webViewCookie)
                } else {
                    webView.webViewClient?.onReceivedError(
                        webView,
                        9001,
                        context
                            .getString(R.string.fin_applet_mini_game_can_not_loaded_by_illegal),
                        url
                    )
                }
            }
        }
    }

    /**
     * Forwards activity results to the chrome client, the only part here that handles them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        chromeClient?.onActivityResult(requestCode, resultCode, data)
    }

    fun hideErrorLayout() {
        llError.visibility = View.GONE
    }

    fun buildErrorMessage(result: DomainCheckResult, url: String? = null, addCode: Boolean = true): String {
        val urlDomain = if (url != null) {
            val i = url.indexOf("/", 8)
            url.substring(0, if (i > 0) i else url.length)
        } else null
        return when (result) {
            DomainCheckResult.NOT_REGISTERED ->
                context.getString(R.string.fin_applet_domain_bad, urlDomain) + if (addCode) "(13002)" else ""
            DomainCheckResult.BLACK_LIST ->
                context.getString(R.string.fin_applet_domain_invalid, urlDomain) + if (addCode) "(13003)" else ""
            else -> context.getString(R.string.fin_applet_url_invalid).formatText() + if (addCode) "(13001)" else ""
        }
    }

    /**
     * The retry button only hides the error layout and reloads nothing; showErrorView binds it
     * only for offline web apps.
     */
    private fun bindErrorRetryButton() {
        llError.findViewById<TextView>(R.id.fin_applet_error_page_retry)?.let { retryButton ->
            retryButton.visibility = View.VISIBLE
            retryButton.text = AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_retry)
            retryButton.setOnClickListener {
                hideErrorLayout()
            }
        }
    }

    /**
     * Maps the result to the message and code that go to the web view client's error handling,
     * which is posted 500 ms later on the main handler. The codes 13001, 13002 and 13003 match
     * those in buildErrorMessage.
     */
    fun showErrorPage(result: DomainCheckResult, url: String?) {
        val message: String
        val code: Int
        when (result) {
            DomainCheckResult.BLACK_LIST -> {
                message = context.getString(R.string.fin_applet_black_list_domain_url_title)
                code = 13003
            }
            DomainCheckResult.NOT_REGISTERED -> {
                message = context.getString(R.string.fin_applet_unregistered_domain_url_title)
                code = 13002
            }
            DomainCheckResult.PORT_EXCEEDS_LIMIT -> {
                message = context.getString(R.string.fin_applet_port_exceeds_limit_title)
                code = 13035
            }
            else -> {
                message = context.getString(R.string.fin_applet_page_not_found)
                code = 13001
            }
        }
        MainThreadUtils.mainHandler.postDelayed({
            webView.webViewClient?.onReceivedError(
                webView,
                code,
                message,
                url
            )
        }, 500L)

    }

    @SuppressLint("SetTextI18n")
    fun showErrorView(result: DomainCheckResult, url: String? = null) {
        // Passed results leave the layout unchanged.
        if (result.isPassed()) return
        host.currentPage?.pageCore?.setNavigationBarTitle("")
        llError.visibility = View.VISIBLE
        // The tag stores the result so onBackPressed can tell a LEGAL result from a failure.
        llError.tag = result
        val titleView = llError.findViewById<TextView>(R.id.fin_applet_error_page_title)
        val messageView = llError.findViewById<TextView>(R.id.fin_applet_error_page_message)
        when (result) {
            DomainCheckResult.NOT_REGISTERED -> {
                if (host.finAppInfo.isOfflineWeb) {
                    bindErrorRetryButton()
                }
                titleView?.text = context.getString(R.string.fin_applet_unregistered_domain_url_title)
            }
            DomainCheckResult.BLACK_LIST -> {
                if (host.finAppInfo.isOfflineWeb) {
                    bindErrorRetryButton()
                }
                titleView?.text = context.getString(R.string.fin_applet_black_list_domain_url_title)
            }
            else -> {
                titleView?.text = context.getString(R.string.fin_applet_page_not_found)
            }
        }
        // The message always carries the error code and, for domain failures, the domain of url.
        messageView?.text = buildErrorMessage(result, url)
    }

    /**
     * Looked up by id on every access, not cached.
     */
    private val llError: LinearLayout
        get() = findViewById(R.id.llError)

    private fun showLoadingFailureLayout(uiConfig: FinAppConfig.UIConfig?) {
        val loadingPage = IFinAppletLoadingPage.create(uiConfig, context)
        val loadingView = View.inflate(context, loadingPage.getFailureLayoutRes(), null)
        // The two -1 arguments are MATCH_PARENT width and height.
        llError.addView(loadingView, -1, -1)
        // The retry button starts hidden; bindErrorRetryButton shows it again only for offline web
        // apps.
        loadingView.findViewById<View>(R.id.fin_applet_error_page_retry)?.visibility = View.GONE
    }

    override fun invokeSync(api: String?, param: String?): String? {
        // Returns null when no API delegate was given.
        return apiDelegate?.invokeSync(Event(api, param))
    }

    override fun invokeAsync(api: String?, param: String?, extData: String) {
        // "initPage" is answered at once with this page's view id, using extData as the callback
        // id; every other API goes to the event delegate.
        if ("initPage" == api) {
            webInvokeCallback(extData, currentViewId.toString())
        } else {
            eventDelegate?.invokeApi(Event(api, param, extData), this)
        }
    }

    override fun webInvoke(api: String?, param: String?, extData: String) {
        apiDelegate?.invokeApi(Event(api, param, extData), this)
    }

    /**
     * Lazy because webView does not exist yet while properties are initialised.
     */
    override val bridgeTag: String by lazy {
        "FinHTMLWebLayout@${webView.viewId}"
    }

    override fun webInvokeCallback(callbackId: String?, data: String?) {
        webView.evaluateJavascript(
            "javascript:FinChatJSBridge.webInvokeCallbackHandler($callbackId,$data)"
        )
    }

    val url: String?
        get() = webView.url

    val userAgent: String?
        get() = webView.settings.userAgentString

    /**
     * Returns the payload after the first comma, but only for a base64 data URL; all other input
     * gives "". Example: "data:image/png;base64,iVBOR" has its comma at 21, the backward scan
     * finds ';' at 14, the text from 15 to 21 is "base64", and "iVBOR" is returned.
     * "data:text/plain,abc" has no ';' before the comma and gives "".
     */
    private fun extractBase64Data(base64Url: String): String {
        if (!TextUtils.isEmpty(base64Url) && base64Url.startsWith("data")) {
            val needMoreInfo = -1
            // (5) data:
            val extractStartIdx = 5
            var extractEndIdx = base64Url.indexOf(",", extractStartIdx)
            if (extractEndIdx <= extractStartIdx) {
                return ""
            }
            var charsetIdx = needMoreInfo
            for (idx in extractEndIdx downTo extractStartIdx) {
                val char = base64Url[idx]
                if (char == ';' || char == ':') {
                    charsetIdx = idx + 1
                    break
                }
            }
            if (charsetIdx == needMoreInfo) {
                return ""
            }
            extractEndIdx = base64Url.indexOf(",", extractStartIdx)
            val charset = base64Url.substring(charsetIdx, extractEndIdx)
            if (!charset.equals("base64", ignoreCase = true)) {
                FLog.e(TAG, "unsupported chartset:$charset")
                return ""
            }
            val originUrl = base64Url.substring(
                base64Url.indexOf(
                    ",",
                    extractStartIdx
                ) + 1
            )
            return originUrl
        }
        return ""
    }

    private fun saveBase64File(
            base64Data: String,
            fileName: String,
            contentDisposition: String,
            mimeType: String
    ) {
        // An empty payload, which extractBase64Data returns for anything it rejects, saves
        // nothing.
        if (base64Data.isEmpty()) {
            return
        }
        val saveDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )
        if (!saveDir.exists()) {
            saveDir.mkdirs()
        }
        // Base64.DEFAULT accepts the standard alphabet with padding and line breaks.
        val data = Base64.decode(base64Data, Base64.DEFAULT)
        FileCopier.saveBytes(activity, data, saveDir, fileName, mimeType)
    }

    /**
     * 0 when no FinWebView callback was given.
     */
    val currentViewId: Int
        get() = webViewCallback?.viewId ?: 0

    fun reload() {
        // A queued reload is cancelled first so the page does not reload twice.
        removePendingReload()
        webView.reload()
    }

    private fun showImageActionSheet(): Boolean {
        // The hit-test type and its extra, the image URL, are read at the moment of the long
        // press, before the sheet opens.
        val result = webView.hitTestResult()
        val type = result.type
        val imageUrl = result.extra
        if (type == WebView.HitTestResult.IMAGE_TYPE ||
                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            val style = ThemeModeUtil.getBottomSheetStyle(host.finAppConfig.uiConfig, activity)
            BottomSheet.Builder(activity, style)
                    .addMenuItem(BottomSheetMenuItem(
                            activity, activity.getString(R.string.fin_applet_save_image), null))
                    .addMenuItem(BottomSheetMenuItem(
                            activity, activity.getString(R.string.fin_applet_cancel), null))
                    .setListener(object : BottomSheetListener {
                        override fun onSheetDismissed(bs: BottomSheet, obj: Any?, dismissEvent: Int) {}

                        override fun onSheetItemSelected(bs: BottomSheet, item: MenuItem?, obj: Any?) {
                            val title = item?.title
                            // The chosen item is matched by its title, so any item other than
                            // save, Cancel included, does nothing.
                            if (title != activity.getString(R.string.fin_applet_save_image)) return
                            if (!imageUrl.isNullOrEmpty()) {
                                // The image loads only after permissions are granted; denial and
                                // the other outcomes are ignored.
                                activity.requestNecessaryPermission({
                                    ImageLoader.get(activity).load(imageUrl,
                                            object : FileCallback {
                                                override fun onLoadSuccess(file: File) {
                                                    var saveResult = false
                                                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(imageUrl)

                                                    val fileWithExtension = if (!fileExtension.isNullOrEmpty()) {
                                                        File(file.parent, "${file.nameWithoutExtension}.$fileExtension")
                                                    } else {
                                                        file
                                                    }
                                                    // A rename happens only when the cached file does
                                                    // not already have that name and extension.
                                                    if (fileWithExtension != file) {
                                                        file.renameTo(fileWithExtension)
                                                    }
                                                    val publicDirectory = Environment.getExternalStoragePublicDirectory(
                                                            Environment.DIRECTORY_DCIM)
                                                    val picturesDir = File(publicDirectory, "/Pictures")
                                                    if (!picturesDir.exists()) {
                                                        picturesDir.mkdirs()
                                                    }
                                                    // The saved name is the current time in milliseconds
                                                    // plus the URL's extension when there is one.
                                                    val fileName = if (!fileExtension.isNullOrEmpty()) {
                                                        "${System.currentTimeMillis()}.$fileExtension"
                                                    } else {
                                                        "${System.currentTimeMillis()}"
                                                    }
                                                    val savedFile = MediaStoreHelper.saveFile(
                                                            fileWithExtension,
                                                            activity,
                                                            MediaType2.IMAGE,
                                                            fileName,
                                                            Environment.DIRECTORY_DCIM,
                                                            "Pictures")
                                                    saveResult = savedFile != null
                                                    // Toasts are posted to the UI thread because loader
                                                    // callbacks may run on another thread.
                                                    activity.runOnUiThread {
                                                        if (saveResult) {
                                                            Toast.makeText(activity,
                                                                    activity.getString(R.string.fin_applet_toast_saved, picturesDir.absolutePath),
                                                                    Toast.LENGTH_SHORT).show()
                                                        } else {
                                                            Toast.makeText(activity,
                                                                    activity.getString(R.string.fin_applet_toast_saved_failed),
                                                                    Toast.LENGTH_SHORT).show()
                                                        }
                                                    }
                                                }

                                                override fun onLoadFailure() {
                                                    activity.runOnUiThread {
                                                        Toast.makeText(activity,
                                                                activity.getString(R.string.fin_applet_toast_saved_failed),
                                                                Toast.LENGTH_SHORT).show()
                                                    }
                                                }
                                            })
                                }, {
                                    // ignore
                                }, {
                                    // ignore
                                })
                            }
                        }

                        override fun onSheetShown(bs: BottomSheet, obj: Any?) {}
                    })
                    .show()

            return true
        }
        return false
    }

    private fun startDownload(url: String, contentDisposition: String, mimeType: String, fileName: String) {
        // Data URLs are decoded and saved locally; DownloadManager is used only for HTTP and
        // HTTPS.
        if (!TextUtils.isEmpty(url) && url.startsWith("data")) {
            saveBase64File(extractBase64Data(url), fileName, contentDisposition, mimeType)
            return
        }
        if (!URLUtil.isNetworkUrl(url)) {
            FLog.e(TAG, "downloadFile error , Can only download HTTP/HTTPS URIs ")
            return
        }
        val request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        )
        request.setAllowedOverMetered(true)
        request.setVisibleInDownloadsUi(false)
        request.setAllowedOverRoaming(true)
        // An .apk name forces the Android package MIME type whatever type the server sent.
        if (fileName.endsWith(".apk")) {
            request.setMimeType("application/vnd.android.package-archive")
        }
        request.setAllowedNetworkTypes(
            DownloadManager.Request.NETWORK_MOBILE or
                    DownloadManager.Request.NETWORK_WIFI
        )
        request.setTitle(fileName)
        request.setDescription("正在下载...")
        // The file goes to the public Downloads folder under the confirmed name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        // If the download service is missing, nothing is queued and the logged id is null.
        val downloadId = downloadManager?.enqueue(request)
        FLog.d(TAG, "downloadFile ${downloadId?.toString()}")
    }

    private inner class FileDownloadListener : DownloadListener {

        override fun onDownloadStart(
                url: String?, userAgent: String?, contentDisposition: String?,
                mimetype: String?, contentLength: Long
        ) {
            FLog.d(
                TAG,
                "onDownloadStart $url, $userAgent, $contentDisposition, $mimetype, $contentLength"
            )
            // The name comes from the URL, Content-Disposition and MIME type, or from the URL
            // alone when that gives nothing.
            var fileName: String? = FileCopier.getFileName(url, contentDisposition, mimetype)
            if (fileName.isNullOrEmpty()) {
                fileName = UrlUtils.fileNameFromUrl(url)
            }
            val title = context.getString(R.string.fin_applet_download)
            val defaultMessage = context.getString(R.string.fin_applet_text_download_tip) + fileName + "？"
            val negativeButtonText = context.getString(R.string.fin_applet_cancel)
            val positiveButtonText = context.getString(R.string.fin_applet_continued)
            // Nothing downloads until the user confirms; cancelling or dismissing the dialog does
            // nothing.
            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(defaultMessage)
                    .setNegativeButton(negativeButtonText, NoOpDialogClickListener)
                    .setPositiveButton(positiveButtonText,
                            DownloadConfirmListener(url, contentDisposition, mimetype, fileName))
                    .setCancelable(true)
                    .show()
        }
    }

    /**
     * Carries the download arguments from the dialog into the permission request.
     */
    private inner class DownloadConfirmListener constructor(
            private val url: String?,
            private val contentDisposition: String?,
            private val mimetype: String?,
            private val fileName: String?
    ) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            // Storage write permission is checked before each download; denial and disabled
            // requests are ignored.
            activity.checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, granted = {
                startDownload(url!!, contentDisposition!!, mimetype!!, fileName!!)
            }, showRationale = null, denied = {
                // ignore
            }, disableRequestPermissions = {
                // ignore
            })
        }
    }

    /**
     * Also holds the log tag shared by every log line in this class.
     */
    companion object HandlerFactory {

        private const val TAG = "FinHTMLWebLayout"

        /**
         * Falls back to DefaultWebViewClientHandler when no handler can be created from the class
         * name, so initViews always gets a handler.
         */
        fun createHandler(handlerClass: String?): IAppletWebViewClientHandler {
            return WebViewClientHandlerLoader.createClientHandler(handlerClass)
                    ?: DefaultWebViewClientHandler()
        }
    }
}
