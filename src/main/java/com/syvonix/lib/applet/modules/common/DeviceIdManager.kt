package com.syvonix.lib.applet.modules.common

import android.content.Context
import java.util.UUID

/**
 * The id this installation reports to the applet servers: made once, then kept in the app's preferences.
 */
class DeviceIdManager(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("fin_applet_device", Context.MODE_PRIVATE)

    @Synchronized
    fun getDeviceId(): String {
        prefs.getString(KEY, null)?.let { return it }
        val id = UUID.randomUUID().toString().replace("-", "")
        prefs.edit().putString(KEY, id).apply()
        return id
    }

    private companion object {
        const val KEY = "device_id"
    }
}
