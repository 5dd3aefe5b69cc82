package com.syvonix.lib.applet.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * The applet's web view client: android.webkit.WebViewClient's callbacks with the applet's
 * [IWebView] in place of the platform view. A method that is not overridden does what the
 * platform's does: nothing, no override of loading, no intercepted response.
 */
open class WebViewClient {

    open fun doUpdateVisitedHistory(webView: IWebView, url: String?, isReloaded: Boolean) {}

    open fun onPageStarted(view: IWebView, url: String?, favicon: Bitmap?) {}

    open fun onPageFinished(view: IWebView, url: String?) {}

    open fun onReceivedError(view: IWebView, errorCode: Int, description: String?, failingUrl: String?) {}

    open fun onReceivedError(view: IWebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            onReceivedError(view, error.errorCode, error.description?.toString(), request.url.toString())
        }
    }

    open fun onReceivedHttpError(view: IWebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {}

    open fun shouldInterceptRequest(view: IWebView, url: String?): WebResourceResponse? = null

    open fun shouldInterceptRequest(view: IWebView, request: WebResourceRequest): WebResourceResponse? =
        shouldInterceptRequest(view, request.url.toString())

    open fun shouldOverrideUrlLoading(view: IWebView, url: String?): Boolean = false

    open fun shouldOverrideUrlLoading(view: IWebView, request: WebResourceRequest): Boolean =
        shouldOverrideUrlLoading(view, request.url.toString())
}
