package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Thread helpers for callers that name them through one object (Kotlin and Java alike). */
object ContextHelper {

    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [task] with [receiver] on a background thread; the future lets the caller cancel it. */
    @JvmStatic
    fun <T> doAsync(receiver: T, task: T.() -> Unit): Future<Unit> =
        executor.submit<Unit> { receiver.task() }

    /** Runs [block] on the main thread: at once when already there, else posted to it. */
    @JvmStatic
    fun runOnUiThread(context: Context, block: Context.() -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            context.block()
        } else {
            mainHandler.post { context.block() }
        }
    }
}

/** Runs [block] with this context on the main thread (see [ContextHelper.runOnUiThread]). */
fun Context.runOnContext(block: Context.() -> Unit) = ContextHelper.runOnUiThread(this, block)
