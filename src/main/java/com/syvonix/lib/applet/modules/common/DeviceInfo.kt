package com.syvonix.lib.applet.modules.common

import android.content.Context
import android.os.Build

/** What the applet reports of the device it runs on. */
class DeviceInfo(private val context: Context) {

    /** Maker and model, e.g. "Google Pixel 7" (the model alone when it already names the maker). */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val model = Build.MODEL.orEmpty()
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
    }
}
