/*
 * Four static entry points for Java code, all forwarding to the Context dp2px extension, so each
 * gives the same pixels for one dp value.
 */
package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.view.View

/** Converts density-independent sizes to pixels for the Java callers. */
object DimensionUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Number): Int = context.dp2px(dp)

    /**
     * Takes the density from the view's own context.
     */
    @JvmStatic
    fun dpToPx(view: View, dp: Number): Int = view.context.dp2px(dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Number): Int = context.dp2px(dp)

    @JvmStatic
    fun dipToPx(context: Context, dp: Number): Int = context.dp2px(dp)
}
