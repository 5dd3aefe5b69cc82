package com.syvonix.lib.applet.modules.ext

import android.app.Activity
import android.view.View

/** System bar and system UI flag helpers for the applet's full-screen screens. */
@Suppress("DEPRECATION")
object ActivityHelper {

    private const val HIDE_BOTTOM_UI_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    @JvmStatic
    fun addSystemUiFlags(activity: Activity, flags: Int) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or flags
    }

    @JvmStatic
    fun clearSystemUiFlags(activity: Activity, flags: Int) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility and flags.inv()
    }

    /** Hides the navigation bar until the user swipes it back in. */
    @JvmStatic
    fun hideBottomUIMenu(activity: Activity) = addSystemUiFlags(activity, HIDE_BOTTOM_UI_FLAGS)

    /** Shows the navigation bar again. */
    @JvmStatic
    fun showBottomUIMenu(activity: Activity) = clearSystemUiFlags(activity, HIDE_BOTTOM_UI_FLAGS)

    /** Lays the content out behind the status bar, which stays visible over it. */
    @JvmStatic
    fun setImmersiveMode(activity: Activity) = addSystemUiFlags(
        activity,
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    )

    /** Colours the status bar and the navigation bar. */
    @JvmStatic
    fun setSystemBarColors(activity: Activity, statusBarColor: Int, navigationBarColor: Int) {
        activity.window.statusBarColor = statusBarColor
        activity.window.navigationBarColor = navigationBarColor
    }
}
