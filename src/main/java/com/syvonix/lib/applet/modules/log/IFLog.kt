package com.syvonix.lib.applet.modules.log

import android.content.Context

/**
 * A log writer that FLog hands each entry to once it is set up (the xlog plugin implements it).
 */
interface IFLog {
    fun init(context: Context, fLogConfig: FLogConfig): Boolean

    fun updateConfig(context: Context, fLogConfig: FLogConfig)

    fun v(tag: String, content: String?)

    fun d(tag: String, content: String?)

    fun i(tag: String, content: String?)

    fun w(tag: String, content: String?)

    fun e(tag: String, content: String?)
}
