package com.syvonix.lib.applet.features.debug

import android.content.Context

/** The debug switch of one applet (the more-menu's "enable debug" item), kept on the device. */
class AppletDebugHelper(context: Context, private val appId: String) {

    private val prefs = context.applicationContext.getSharedPreferences("fin_applet_debug", Context.MODE_PRIVATE)

    fun isDebugEnabled(): Boolean = prefs.getBoolean(appId, false)

    fun setDebugEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(appId, enabled).apply()
    }
}
