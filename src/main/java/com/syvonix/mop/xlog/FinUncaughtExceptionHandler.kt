/*
 * Installs itself as the process-wide default handler for uncaught exceptions. It logs each
 * throwable through FLog and then passes it to the handler that was installed before it, or
 * rethrows it if there was none.
 */
package com.syvonix.mop.xlog

import com.syvonix.lib.applet.modules.log.FLog

/**
 * 未捕获异常收集，记录日志后交给原始的handler处理
 */
class FinUncaughtExceptionHandler private constructor() : Thread.UncaughtExceptionHandler {
    companion object {
        private val TAG = "UncaughtException"

        @JvmStatic
        val INSTANCE by lazy { FinUncaughtExceptionHandler() }
    }

    private lateinit var oldHandler: Thread.UncaughtExceptionHandler

    /**
     * Later calls install this handler again but keep the first handler they captured; a null
     * default or this handler itself is never stored.
     */
    fun init() {
        //只在第一次设置时才记录原始的handler
        if (!this::oldHandler.isInitialized) {
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            if (handler != null && handler != this) {
                oldHandler = handler
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        FLog.e(TAG, null, e)
        //没有原始的异常处理，将异常继续抛出
        if (!this::oldHandler.isInitialized) {
            throw e
        } else {
            oldHandler.uncaughtException(t, e)
        }
    }
}
