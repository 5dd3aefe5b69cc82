/*
 * Insets listener for the failure navigation bar. It pads the top by the system window's top
 * inset, or by 0 when `isHideLandscapeStatusBar` holds for the current UI config.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.syvonix.lib.applet.main.AppletConfig.getUiConfig
import com.syvonix.lib.applet.modules.ext.isHideLandscapeStatusBar
import androidx.core.view.OnApplyWindowInsetsListener

/**
 * Sets the view's top padding from the insets' top and keeps its other padding.
 */
internal class WindowInsetsListener(private val context: Context) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val insetTop = insets.systemWindowInsetTop
        val top = if (context.isHideLandscapeStatusBar(getUiConfig())) 0 else insetTop
        v.apply {
            setPadding(paddingLeft, top, paddingRight, paddingBottom)
        }
        // The insets are returned unchanged rather than consumed.
        return insets
    }
}
