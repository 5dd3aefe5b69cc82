package com.syvonix.lib.applet.modules.ext

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat

/**
 * Window set-up shared by the SDK's full-screen activities (code scanner, image editor): their content is laid out
 * under the system bars and pads itself from the insets it is handed.
 */
object ActivityInitializer {

    /** Everything an activity that draws under the bars needs, before its super.onCreate. */
    @JvmStatic
    fun initialize(activity: Activity) {
        prepareStatusBar(activity)
        applyStatusBar(activity)
    }

    /** The content goes under the system bars (the activity's insets listeners pad it). */
    @JvmStatic
    fun prepareStatusBar(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /** The status bar shows the content beneath it. */
    @JvmStatic
    fun applyStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /** A back press first closes the soft keyboard that an editor of the activity may have open. */
    @JvmStatic
    fun beforeBackPressed(activity: Activity) {
        val focus = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
