package com.syvonix.lib.applet.modules.ext

import android.content.Context

object DisplayUtil {

    /** The width of the display area, in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.windowWidth()

    /** The height of the display area, in pixels. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.windowHeight()
}
