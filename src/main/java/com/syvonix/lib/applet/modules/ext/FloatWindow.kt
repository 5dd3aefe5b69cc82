package com.syvonix.lib.applet.modules.ext

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import com.syvonix.lib.applet.client.FinAppConfig

/**
 * Lays the screen's window out as the float window of [config] (FinAppConfig.UIConfig.floatWindowConfig): in float
 * mode at (x, y) with the given size, the screen behind it still taking touches outside; otherwise full screen.
 * A size of 0 or less keeps that side full.
 */
fun Activity.applyFloatWindow(config: FinAppConfig.UIConfig.FloatWindowConfig?) {
    val params = window.attributes
    if (config != null && config.floatMode) {
        params.gravity = Gravity.TOP or Gravity.START
        params.x = config.x
        params.y = config.y
        params.width = if (config.width > 0) config.width else WindowManager.LayoutParams.MATCH_PARENT
        params.height = if (config.height > 0) config.height else WindowManager.LayoutParams.MATCH_PARENT
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    } else {
        params.gravity = Gravity.NO_GRAVITY
        params.x = 0
        params.y = 0
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }
    window.attributes = params
}
