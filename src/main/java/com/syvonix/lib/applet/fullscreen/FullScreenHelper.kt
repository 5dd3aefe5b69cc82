package com.syvonix.lib.applet.fullscreen

import android.app.Activity
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog

/** Puts an applet's screen into full screen (a page's video, say) and back. */
object FullScreenHelper {

    private const val TAG = "FullScreenHelper"

    /** Hides the status and navigation bars; a swipe shows them for a moment. */
    @JvmStatic
    fun enterFullScreen(activity: Activity, host: Host) {
        FLog.d(TAG, "enterFullScreen ${host.appId}")
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** Shows the status and navigation bars again. */
    @JvmStatic
    fun exitFullScreen(activity: Activity, host: Host) {
        FLog.d(TAG, "exitFullScreen ${host.appId}")
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .show(WindowInsetsCompat.Type.systemBars())
    }
}
