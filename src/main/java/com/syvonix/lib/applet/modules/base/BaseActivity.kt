package com.syvonix.lib.applet.modules.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/**
 * The SDK's screens: each says how its status bar looks, and that style is applied when the screen is created.
 */
abstract class BaseActivity : AppCompatActivity() {

    enum class StatusBarStyle {
        /** The system's bar, left as the theme makes it. */
        DEFAULT,
        /** A see-through bar with light icons (for dark content). */
        TRANSPARENT_FRONT_LIGHT,
        /** A see-through bar with dark icons (for light content). */
        TRANSPARENT_FRONT_DARK,
        /** A see-through bar whose icons follow the night mode. */
        TRANSPARENT_FRONT_AUTO
    }

    open fun initStatusBarStyle(): StatusBarStyle = StatusBarStyle.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle(initStatusBarStyle())
    }

    private fun applyStatusBarStyle(style: StatusBarStyle) {
        if (style == StatusBarStyle.DEFAULT) {
            return
        }
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val darkIcons = when (style) {
            StatusBarStyle.TRANSPARENT_FRONT_DARK -> true
            StatusBarStyle.TRANSPARENT_FRONT_AUTO -> !isNightMode()
            else -> false
        }
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = darkIcons
    }

    private fun isNightMode(): Boolean =
        (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
}
