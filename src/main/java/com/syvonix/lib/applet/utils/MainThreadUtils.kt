/*
 * Provides one lazily created Handler on the main looper, plus helpers that test for the main
 * thread and switch to it.
 */
package com.syvonix.lib.applet.utils

import android.os.Handler
import android.os.Looper

val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()

fun runOnMainThread(action: () -> Unit) {
    // On the main thread the action runs at once. From any other thread it is posted and runs
    // later, so the caller does not wait for it.
    if (isMainThread()) {
        action.invoke()
    } else {
        mainHandler.post { action.invoke() }
    }
}

/** The same main-thread handler and helpers, as the callers that name MainThreadUtils reach them. */
object MainThreadUtils {

    /**
     * The JVM name keeps this getter from clashing with the getMainHandler function below.
     */
    @get:JvmName("mainHandler")
    val mainHandler: Handler
        get() = com.syvonix.lib.applet.utils.mainHandler

    @get:JvmName("mainHandler2")
    val mainHandler2: Handler
        get() = com.syvonix.lib.applet.utils.mainHandler

    fun getMainHandler(): Handler = mainHandler

    fun getMainHandler2(): Handler = mainHandler

    fun getHandler(): Handler = mainHandler

    fun isMainThread(): Boolean = com.syvonix.lib.applet.utils.isMainThread()

    fun runOnMainThread(action: () -> Unit) = com.syvonix.lib.applet.utils.runOnMainThread(action)
}
