package com.syvonix.lib.applet.webview

import android.content.Context

/**
 * The state of the X5 (Tencent TBS) web kernel. This build carries no X5 kernel: applets render in
 * the system WebView, so the kernel never reports a finished init.
 */
object TbsInitHelper {

    /** Whether the X5 kernel has finished initialising; [listener] is told the same answer. */
    fun isInitFinished(context: Context, disableTbs: Boolean?, listener: ((Boolean) -> Unit)?): Boolean {
        listener?.invoke(false)
        return false
    }
}
