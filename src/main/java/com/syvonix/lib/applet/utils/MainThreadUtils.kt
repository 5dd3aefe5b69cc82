package com.syvonix.lib.applet.utils

import android.os.Handler
import android.os.Looper

val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()

fun runOnMainThread(action: () -> Unit) {
    if (isMainThread()) {
        action.invoke()
    } else {
        mainHandler.post { action.invoke() }
    }
}
