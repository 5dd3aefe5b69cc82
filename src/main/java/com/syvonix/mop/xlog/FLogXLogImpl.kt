/*
 * Connects the xlog native logger to the IFLog interface. init loads the native libraries, sets
 * the ready flag, configures the appender through updateConfig and installs the crash handler.
 * updateConfig closes any open appender and opens a new one with a cache folder, a log folder and
 * a file prefix taken from the config. Each level method writes through Log and then flushes. The
 * isInit flag gates configuring and flushing, so nothing is reconfigured or flushed until init has
 * succeeded.
 */
package com.syvonix.mop.xlog

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.log.FLogConfig
import com.syvonix.lib.applet.modules.log.IFLog
import com.syvonix.xlog.Log
import com.syvonix.xlog.Xlog
import java.io.File

class FLogXLogImpl : IFLog {
    companion object {
        private const val LOG_DIR = "fino_xLog"
        private const val CACHE_DIR = "fino_xLog_cache"
        private const val MAIN_PROCESS_PREFIX = "mainProcess"
    }

    private var isInit = false

    /**
     * Any Throwable from either load, such as a missing library, is caught and printed, so failure
     * comes back as false and does not crash the caller.
     */
    private fun loadSoLib(): Boolean {
        var result = false
        try {
            //先加载c++库，再加载xlog库
            System.loadLibrary("c++_fino")
            System.loadLibrary("finoxlog")
            result = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }

    override fun init(context: Context, fLogConfig: FLogConfig): Boolean {
        // On a repeated init, only the applet process goes on to reload and reconfigure; any other
        // process returns true and keeps its current setup.
        if (isInit) {
            if (FinAppClient.isFinAppProcess(context)) {
                Log.appenderFlush()
                //小程序进程重新初始化时，先关闭已打开的appender
                Log.appenderClose()
            } else {
                //client进程直接返回不处理
                return isInit
            }
        }
        val result = loadSoLib()
        if (!result) {
            isInit = false
            return false
        }
        // This must be set before updateConfig, which does nothing while isInit is false.
        isInit = true
        updateConfig(context, fLogConfig)
        // This runs on every successful init; the handler keeps only the first previous handler it
        // sees.
        FinUncaughtExceptionHandler.INSTANCE.init()
        return isInit
    }

    override fun updateConfig(context: Context, fLogConfig: FLogConfig) {
        if (!isInit) {
            return
        }
        Log.appenderFlush()
        //先close掉，再重新open
        Log.appenderClose()
        //日志缓存路径
        val logCacheDir = File(context.filesDir, CACHE_DIR)
        //日志落盘路径
        val logDir =
            if (fLogConfig.logPath != null && fLogConfig.logPath!!.isNotEmpty()) {
                fLogConfig.logPath!!
            } else {
                File(context.filesDir, LOG_DIR).absolutePath
            }
        val appId = fLogConfig.appId ?: MAIN_PROCESS_PREFIX

        val xLog = Xlog()
        // A logMaxAliveSec of zero or less leaves setMaxAliveTime uncalled.
        if (fLogConfig.logMaxAliveSec > 0) {
            xLog.setMaxAliveTime(0, fLogConfig.logMaxAliveSec)
        }
        Log.setLogImp(xLog)
        Log.setConsoleLogOpen(fLogConfig.enableXLogConsole)
        Log.appenderOpen(
            0,
            0,
            logCacheDir.absolutePath,
            logDir,
            appId,
            0
        )
        // The same limit is set again on the implementation that Log.getImpl() returns once the
        // appender is open.
        if (fLogConfig.logMaxAliveSec > 0) {
            Log.getImpl().setMaxAliveTime(0, fLogConfig.logMaxAliveSec)
        }
    }

    /**
     * Before a successful init the flush after the write is skipped.
     */
    override fun v(tag: String, content: String?) {
        Log.v(tag, content)
        appenderFlush()
    }

    override fun d(tag: String, content: String?) {
        Log.d(tag, content)
        appenderFlush()
    }

    override fun i(tag: String, content: String?) {
        Log.i(tag, content)
        appenderFlush()
    }

    override fun w(tag: String, content: String?) {
        Log.w(tag, content)
        appenderFlush()
    }

    override fun e(tag: String, content: String?) {
        Log.e(tag, content)
        appenderFlush()
    }


    private fun appenderFlush() {
        if (!isInit) {
            return
        }
        Log.appenderFlush()
    }

    private fun appenderFlushSync() {
        if (!isInit) {
            return
        }
        Log.appenderFlushSync(true)
    }
}
