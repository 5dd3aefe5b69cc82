/*
 * Shows and hides WebView fullscreen custom views. On show it saves the requested orientation and
 * system UI visibility, forces landscape, wraps the view in a black FullScreenContainer over the
 * whole decor view and calls FullScreenHelper when host is set. On hide it restores those saved
 * values, removes the container, notifies the stored callback, clears the fullscreen window flag
 * and exits through FullScreenHelper. The private fields carry this state from show to hide, and a
 * hide with no view shown does nothing. It also supplies an empty, full-size video loading view.
 */
package com.syvonix.lib.applet.page.view.webview

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient.CustomViewCallback
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.syvonix.lib.applet.fullscreen.FullScreenHelper
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.webview.WebChromeClient

@Keep
abstract class BaseWebChromeClient(val activity: Activity) : WebChromeClient() {
    internal var host: Host? = null

    private var fullscreenContainer: FrameLayout? = null

    private var customView: View? = null

    private var customViewCallback: CustomViewCallback? = null

    /**
     * -1 means no value is saved; hide restores the visibility only when a real value was captured
     * and then resets it to -1.
     */
    private var originalSystemUiVisibility = -1

    /**
     * Orientation captured at show time and put back on hide.
     */
    private var screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    private fun hideCustomView() {
        if (customView == null) {
            return
        }

        // The cast assumes the decor view is a FrameLayout and throws ClassCastException
        // otherwise.
        val rootView = activity.window.decorView as FrameLayout

        if (originalSystemUiVisibility != -1) {
            rootView.systemUiVisibility = originalSystemUiVisibility
            originalSystemUiVisibility = -1
        }

        fullscreenContainer?.setBackgroundColor(Color.WHITE)
        rootView.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback?.onCustomViewHidden()

        // Returns to the orientation that was requested before landscape was forced.
        activity.requestedOrientation = screenOrientation

        // 清除全屏标记
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 清除webview的焦点
        if (this is FinHTMLWebChromeClient) {
            // Only the FinHTMLWebChromeClient subclass holds a webview reference, hence the type
            // check.
            webview?.webView?.clearFocus()
        }
        host?.let { FullScreenHelper.exitFullScreen(activity, it) }
    }

    private fun showCustomView(view: View, callback: CustomViewCallback) {
        // While a custom view is already shown, the new callback is told it is hidden at once and
        // the existing view stays.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        // Saved before landscape is forced, so hide can restore it.
        screenOrientation = activity.requestedOrientation
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val rootView = activity.window.decorView as FrameLayout
        // Captured before the container is added so hide can restore it.
        originalSystemUiVisibility = rootView.systemUiVisibility

        fullscreenContainer = FullScreenContainer(activity).apply {
            addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        fullscreenContainer?.setBackgroundColor(Color.BLACK)
        rootView.addView(fullscreenContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        customView = view
        customViewCallback = callback

        host?.let { FullScreenHelper.enterFullScreen(activity, it) }
    }

    /**
     * Returns an empty frame that fills its parent.
     */
    override fun getVideoLoadingProgressView(): View {
        return FrameLayout(activity).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT)
        }
    }

    override fun onHideCustomView() {
        hideCustomView()
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        showCustomView(view, callback)
    }

}
