/*
 * Hosts a FinWebView below a progress bar and wires it to a JS bridge, page-loading hooks, and
 * permission, title, progress and file-chooser handling. The constructor inflates the layout and
 * adds the web view, then creates the ApiManager before installing the clients, so bridge calls
 * find it ready. Page scripts call into the bridge: "initPage" is answered with webViewId, and
 * every other call becomes an Event routed through ApiManager, whose results return as injected
 * JavaScript. Callers register title and scroll listeners, may enable file picking with
 * initFilePicker, and forward onActivityResult so ApiManager and the picker receive results.
 */
package com.syvonix.lib.applet.modules.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.jsbridge.JsBridgeCallback
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import com.syvonix.lib.applet.page.view.webview.BaseWebChromeClient
import com.syvonix.lib.applet.page.view.webview.FinHTMLWebViewFilePicker
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.service.PageScripts
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.lib.applet.webview.IWebView
import com.syvonix.lib.applet.webview.WebViewClient

@SuppressLint("ViewConstructor")
class WebViewLayout(activity: Activity, appId: String, finAppConfig: FinAppConfig, finAppInfo: FinAppInfo?) : RelativeLayout(activity) {
    private val webView: FinWebView
    /**
     * Identity hash of the web view, sent back to the page as the reply to "initPage".
     */
    val webViewId: Int
        get() = webView.hashCode()
    private lateinit var apisManager: ApiManager
    private var progressBar: ProgressBar
    private lateinit var webViewClient: AppWebViewClient
    private lateinit var webChromeClient: PermissionWebChromeClient
    /**
     * Read from string resources on each access; URLs beginning with it are opened as external
     * intents.
     */
    private val routerUrlScheme: String
        get() = context.getString(R.string.fin_applet_router_url_scheme)
    private val activity = activity
    private var titleListener: OnTitleChangedListener? = null
    private var filePicker: FinHTMLWebViewFilePicker? = null
    private val appId =  appId
    private val finAppConfig = finAppConfig

    private var scrollListener: OnWebViewScrollListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fin_applet_simple, this)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Places the web view under the progress bar inflated from the layout.
        layoutParams.addRule(BELOW, R.id.progressBar)
        webView = object : FinWebView(context, finAppConfig,isGame = false, finAppInfo = finAppInfo) {
            override fun tag(): String {
                return "FinAppletWebView"
            }
        }
        (view as ViewGroup).addView(webView, layoutParams)
        progressBar = findViewById(R.id.progressBar)
        // ApiManager must exist before the bridge is installed, since bridge calls use this
        // lateinit field.
        initApisManager()
        setupWebViews()
    }

    /**
     * Allows going back only when there is history and, if exactly one page lies behind, only when
     * that page has a network URL; e.g. at index 1 with a data or file page at index 0 it returns
     * false, so a local start page is not returned to, while at index 2 or more it defers to
     * canGoBack.
     */
    private fun canGoBackHistory(): Boolean {
        val webBackForwardList = webView.copyBackForwardList()
        val currentIndex = webBackForwardList.currentIndex
        if (currentIndex == 0) {
            return false
        } else if (currentIndex == 1) {
            val item = webBackForwardList.getItemAtIndex(currentIndex - 1)
            if (item == null) {
                return false
            }
            return webView.canGoBack() && URLUtil.isNetworkUrl(item.url)
        } else {
            return webView.canGoBack()
        }
    }

    private fun initApisManager() {
        apisManager = ApiManager(activity)
    }

    private fun setupWebViews() {
        webViewClient = AppWebViewClient()
        webChromeClient = PermissionWebChromeClient(activity)
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(webChromeClient)
        webView.setJSBridge(null, object : JsBridgeCallback {
            override val bridgeTag: String = "FinAppletWebView"

            override fun invokeCallback(callbackId: String?, result: String?) {
                // The id and the result are spliced into the script as raw text, so each must
                // already be a valid JavaScript expression.
                webView.loadJavaScript("javascript:FinChatJSBridge.webInvokeCallbackHandler($callbackId,$result)")
            }

            override fun invoke(name: String?, params: String?, callbackId: String) {
                if ("initPage" == name) {
                    invokeCallback(callbackId, webViewId.toString())
                } else {
                    val event = Event(this@WebViewLayout.appId, name, params, callbackId)
                    // Passes this callback so ApiManager can reply through invokeCallback.
                    apisManager.invokeApi(event, this)
                }
            }

        })
        webView.setOnScrollListener(object: FinWebView.OnScrollListener {
            override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
                scrollListener?.onScrollChanged(l, t, oldL, oldT)
            }
        })
        // On Android 10 and later, force dark is set both on the view and in its settings,
        // following the theme check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isDark = ThemeModeUtil.isNeedSetDarkMode(finAppConfig.uiConfig, context)
            if (isDark) {
                webView.isForceDarkAllowed = true
                webView.settings.forceDark = WebSettings.FORCE_DARK_ON
            } else {
                webView.isForceDarkAllowed = false
                webView.settings.forceDark = WebSettings.FORCE_DARK_OFF
            }
        }
    }

    fun setOnWebViewScrollListener(listener: OnWebViewScrollListener) {
        this.scrollListener = listener
    }

    private fun injectPageConfig() {
        // Reads the page count limit from the global FinAppEnv config, not from the finAppConfig
        // passed to this layout.
        val pageConfig = PageScripts.buildPageConfig(true, FinAppEnv.finAppConfig.pageCountLimit)
        webView.loadJavaScript(pageConfig)
    }

    fun setWebChromeClientCallback(listener: OnTitleChangedListener?) {
        titleListener = listener
    }

    interface OnTitleChangedListener {
        fun onTitleReceived(title: String?)
    }

    interface OnWebViewScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    inner class AppWebViewClient : WebViewClient() {
        private fun handleCustomScheme(url: String?): Boolean {
            // Matching URLs are handed to an ACTION_VIEW intent and reported as handled, so the
            // web view does not load them.
            if (url?.startsWith(routerUrlScheme) == true) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
                return true
            }
            return false
        }

        override fun onPageStarted(view: IWebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Page config is injected on every page start, so each navigation receives it again.
            injectPageConfig()
        }

        override fun shouldOverrideUrlLoading(view: IWebView, url: String?): Boolean {
            if (handleCustomScheme(url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: IWebView, request: WebResourceRequest): Boolean {
            if (handleCustomScheme(request.url?.toString())) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    inner class PermissionWebChromeClient(activity: Activity) : BaseWebChromeClient(activity) {

        override fun onPermissionRequest(request: PermissionRequest) {
            // Audio capture maps to RECORD_AUDIO and video capture to CAMERA; other resources add
            // no permission, yet the grant covers the whole requested array.
            val needPermissions = request.resources
            val permissions = HashSet<String>()
            if (needPermissions.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                permissions.add(Manifest.permission.RECORD_AUDIO)
            }
            if (needPermissions.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                permissions.add(Manifest.permission.CAMERA)
            }
            val permissionArray = permissions.toTypedArray()
            if (activity.isPermissionGranted(*permissionArray)) {
                request.grant(needPermissions)
            } else {
                // Asks the user at runtime; a denial and a blocked request both deny the page's
                // request.
                activity.checkPermissions(
                    *permissionArray,
                    granted = { request.grant(needPermissions) },
                    denied = { request.deny() },
                    disableRequestPermissions = { request.deny() }
                )
            }
        }

        override fun onProgressChanged(view: IWebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            val url = view.url
            Log.d("FinAppletWebView", "onProgressChanged webView url : " + url)
            //本地页面不显示进度条
            if (!URLUtil.isNetworkUrl(url)) {
                return
            }
            progressBar.progress = newProgress
            // The bar shows only for progress 1 through 99; e.g. 0 or 100 hides it, while 50 shows
            // it.
            if (PROGRESSBAR_START_PROGRESS > newProgress || PROGRESSBAR_FINISH_PROGRESS < newProgress) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
            }
        }

        override fun onReceivedTitle(view: IWebView, title: String?) {
            super.onReceivedTitle(view, title)
            Log.d("FinAppletWebView", "onReceivedTitle title : " + title)
            // Titles that parse as URLs or about: URLs are withheld, so the listener is not handed
            // an address in place of a title.
            if (!URLUtil.isValidUrl(title) && !URLUtil.isAboutUrl(title)){
                titleListener?.onTitleReceived(title)
            }
        }

        override fun onShowFileChooser(webView: IWebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            // Returns false, leaving the chooser unhandled, until initFilePicker has created the
            // picker.
            return filePicker?.onShowFileChooser(filePathCallback, fileChooserParams) == true
        }

        override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
            filePicker?.openFileChooser(valueCallback, acceptType)
        }
    }

    /**
     * Must be called before file choosers can open and before their results can be delivered.
     */
    fun initFilePicker() {
        filePicker = FinHTMLWebViewFilePicker(activity, appId)
    }

    fun loadUrl(url:String){
        webView.loadUrl(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to ApiManager and, once it has been created, to the file picker.
        apisManager.onActivityResult(requestCode, resultCode, data)
        filePicker?.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Returns true when it navigated back, and false when the caller should handle the back action
     * itself.
     */
    fun goBack(): Boolean {
        if(canGoBackHistory()){
            webView.goBack()
            return true
        }
        return false
    }

    fun loadHtml(url: String) {
        // The argument is HTML markup, not an address; with no base URL the page is not a network
        // URL, so onProgressChanged leaves the progress bar alone for it.
        webView.loadDataWithBaseURL(null, url,"text/html","utf-8",null);
    }

    /**
     * Bounds used by onProgressChanged: the bar is visible only between them, inclusive.
     */
    companion object WebViewLayoutCompanion{
        //开始加载的进度值
        private const val PROGRESSBAR_START_PROGRESS = 1

        //加载完毕的进度值
        private const val PROGRESSBAR_FINISH_PROGRESS = 99

    }
}
