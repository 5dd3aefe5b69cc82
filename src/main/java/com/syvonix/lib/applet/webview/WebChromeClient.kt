package com.syvonix.lib.applet.webview

import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebStorage

/**
 * The applet's web chrome client: android.webkit.WebChromeClient's callbacks with the applet's
 * [IWebView] in place of the platform view. A method that is not overridden does what the
 * platform's does.
 */
open class WebChromeClient {

    open fun onProgressChanged(view: IWebView, newProgress: Int) {}

    open fun onReceivedTitle(view: IWebView, title: String?) {}

    /** True when the client shows a chooser and will answer filePathCallback. */
    open fun onShowFileChooser(
        webView: IWebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: android.webkit.WebChromeClient.FileChooserParams
    ): Boolean = false

    /** The older file chooser form, for a single file. */
    open fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
        uploadFile.onReceiveValue(null)
    }

    /** True when the client handled the alert itself. */
    open fun onJsAlert(view: IWebView, url: String?, message: String?, result: JsResult): Boolean = false

    open fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {}

    open fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        currentQuota: Long,
        estimatedSize: Long,
        totalUsedQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater
    ) {
        quotaUpdater.updateQuota(currentQuota)
    }

    open fun onPermissionRequest(request: PermissionRequest) {
        request.deny()
    }

    open fun getVideoLoadingProgressView(): View? = null

    open fun onShowCustomView(view: View, callback: android.webkit.WebChromeClient.CustomViewCallback) {}

    open fun onHideCustomView() {}
}
