/*
 * Builds on the base fullscreen handling. File choosing goes to a lazily created
 * FinHTMLWebViewFilePicker, and progress and titles are passed on to WebViewCallback after the
 * superclass handles them. Geolocation is gated by location permissions and a consent dialog,
 * JavaScript alerts are confirmed at once, the database quota grows on demand, and web audio and
 * video capture requests are mapped to runtime permissions. The hosting activity must pass its
 * results to onActivityResult for picked files to reach the picker.
 */
package com.syvonix.lib.applet.page.view.webview

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import com.alibaba.weex.R
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import com.syvonix.lib.applet.webview.IWebView
import com.syvonix.lib.applet.webview.JsResult

@Keep
open class FinHTMLWebChromeClient(
    activity: Activity
) : BaseWebChromeClient(activity) {

    /**
     * Receives progress and title updates after the superclass has handled them.
     */
    interface WebViewCallback {
        fun onProgressChanged2(view: IWebView, newProgress: Int)
        fun onReceivedTitle2(view: IWebView, title: String?)
    }

    /**
     * The base class reads this in hideCustomView to clear the WebView's focus.
     */
    internal var webview: IWebView? = null
    internal var callback: WebViewCallback? = null
    /**
     * Created on first file-chooser use, so host must be set by then for its appId to reach the
     * picker.
     */
    private val filePicker by lazy {
        FinHTMLWebViewFilePicker(activity, host?.appId ?: "")
    }

    override fun onShowFileChooser(
        webView: IWebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        // Returns the picker's answer on whether it took charge of the chooser request.
        return filePicker.onShowFileChooser(filePathCallback, fileChooserParams)
    }

    override fun openFileChooser(
        uploadFile: ValueCallback<Uri>, acceptType: String, capture: String
    ) {
        // The capture argument is not passed on.
        filePicker.openFileChooser(uploadFile, acceptType)
    }

    override fun onReceivedTitle(view: IWebView, title: String?) {
        super.onReceivedTitle(view, title)
        callback?.onReceivedTitle2(view, title)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        // Both location permissions must be granted before the consent dialog shows; a denial or
        // disabled permission requests answers the origin with no access and nothing retained.
        activity.checkPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            granted = GeolocationPromptAction(this, origin, callback),
            denied = { callback.invoke(origin, false, false) },
            disableRequestPermissions = { callback.invoke(origin, false, false) }
        )
    }

    override fun onJsAlert(view: IWebView, url: String?, message: String?, result: JsResult): Boolean {
        // The alert is confirmed immediately so page script goes on; the superclass's return value
        // is still what WebView gets.
        result.confirm()
        return super.onJsAlert(view, url, message, result)
    }

    private class GeolocationPromptAction(
        private val client: FinHTMLWebChromeClient,
        private val origin: String?,
        private val callback: GeolocationPermissions.Callback
    ) : () -> Unit {
        /**
         * The message is the origin followed by a localized request text; agreeing grants and
         * retains access, while disagreeing refuses without retaining.
         */
        override fun invoke() {
            AlertDialog.Builder(client.activity)
                .setMessage("$origin${client.activity.getString(R.string.fin_applet_request_for_location)}")
                .setPositiveButton(client.activity.getString(R.string.fin_applet_agree), PositiveClickListener(this))
                .setNegativeButton(client.activity.getString(R.string.fin_applet_disagree)) { _, _ ->
                    callback.invoke(origin, false, false)
                }
                .create()
                .show()
        }

        private class PositiveClickListener(
            private val action: GeolocationPromptAction
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The second true asks WebView to retain the grant for this origin.
                action.callback.invoke(action.origin, true, true)
            }
        }
    }

    override fun onProgressChanged(view: IWebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        callback?.onProgressChanged2(view, newProgress)
    }

    override fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        currentQuota: Long,
        estimatedSize: Long,
        totalUsedQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater
    ) {
        // Grows to the larger of twice the total used and the current quota plus the estimate; for
        // example, used 5,000,000, current 4,000,000 and estimate 3,000,000 give max(10,000,000,
        // 7,000,000) = 10,000,000.
        val newQuota = maxOf(totalUsedQuota * 2, currentQuota + estimatedSize)
        quotaUpdater.updateQuota(newQuota)
    }

    /**
     * Must be called from the activity's result handling so chooser results reach the picker.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        filePicker.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // A set keeps each permission once even if a resource type repeats.
        val androidPermissions = hashSetOf<String>()
        val resources = request.resources
        // Map the requested web resources to Android permissions.
        resources.forEach {
            // Other resource types add no permission but are still part of the resources granted
            // below.
            when (it) {
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                    androidPermissions.add(Manifest.permission.RECORD_AUDIO)
                }
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                    androidPermissions.add(Manifest.permission.CAMERA)
                }
            }
        }
        // When every mapped permission is already held, the full request is granted without
        // prompting; otherwise permissions are requested first.
        if (activity.isPermissionGranted(*androidPermissions.toTypedArray())) {
            request.grant(resources)
        } else {
            activity.checkPermissions(
                *androidPermissions.toTypedArray(),
                granted = GrantRequestAction(request, resources),
                denied = DenyCallback(request),
                disableRequestPermissions = DenyRequestAction(request)
            )
        }
    }

    /**
     * Runs when permission requests are disabled and refuses the whole web request.
     */
    private class DenyRequestAction(private val request: PermissionRequest) : () -> Unit {
        override fun invoke() {
            request.deny()
        }
    }

    /**
     * The list of denied permissions is ignored; any denial refuses the whole request.
     */
    private class DenyCallback(private val request: PermissionRequest) : (Array<out String>) -> Unit {
        override fun invoke(p1: Array<out String>) {
            request.deny()
        }
    }

    private class GrantRequestAction(private val request: PermissionRequest, private val resources: Array<String>) :
        () -> Unit {

        /**
         * Grants the original resource array, unmapped types included.
         */
        override fun invoke() {
            request.grant(resources)
        }
    }


}
