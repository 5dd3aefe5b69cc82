package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.content.res.Configuration
import com.syvonix.lib.applet.client.FinAppConfig

/**
 * True when the screen is in landscape and the UI config hides the status bar there (the config's
 * default, also taken when there is no config).
 */
fun Context.isHideLandscapeStatusBar(uiConfig: FinAppConfig.UIConfig?): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
        (uiConfig?.isHideLandscapeStatusBar ?: true)
