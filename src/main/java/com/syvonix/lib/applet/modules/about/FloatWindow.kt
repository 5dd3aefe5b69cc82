package com.syvonix.lib.applet.modules.about

import android.app.Activity
import android.view.View
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.ext.applyFloatWindow

/**
 * A secondary screen of an applet shown as a float window takes the float window's place and size (the applet
 * process's config, FinAppEnv); [root] is laid out again in it.
 */
internal fun Activity.configFloatWindow(root: View) {
    applyFloatWindow(FinAppEnv.finAppConfigOrNull?.uiConfig?.floatWindowConfig)
    root.requestLayout()
}
