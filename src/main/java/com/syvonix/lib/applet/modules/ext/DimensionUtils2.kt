package com.syvonix.lib.applet.modules.ext

import android.content.Context

/** Null-safe numbers and pixel sizes, for callers that name the helpers as an object. */
object DimensionUtils2 {
    @JvmStatic
    fun dp2px(dp: Number, context: Context): Int = context.dp2px(dp)

    @JvmStatic
    fun orZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun orZero(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun nullToZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun orDefault(value: Int?, default: Int): Int = value ?: default

    @JvmStatic
    fun isEqualTo(value: Int?, other: Int): Boolean = value != null && value == other

    /** The id of a page's web view; a page without one answers 0. */
    @JvmStatic
    fun toWebViewId(value: Int?): Int = value ?: 0
}
