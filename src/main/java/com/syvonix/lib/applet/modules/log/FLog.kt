package com.syvonix.lib.applet.modules.log

import android.content.Context
import android.util.Log
import com.syvonix.xlog.XLogLevel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The applet SDK's logger. Entries pass only while logging is on and at or above the set level; they go to logcat and,
 * when the xlog plugin is in the build and loads, to its files as well.
 */
object FLog {
    private const val XLOG_IMPL = "com.syvonix.mop.xlog.FLogXLogImpl"
    private const val LOG_DIR = "fino_xLog"

    @Volatile
    private var enableLog = false

    @Volatile
    private var logLevel = XLogLevel.LEVEL_NONE

    private var logDir: String? = null

    private var impl: IFLog? = null

    /** Opens logging with the SDK config's log settings (read from FinAppConfig by the client's FLog.init). */
    @JvmStatic
    fun init(
        context: Context,
        appId: String?,
        enableLog: Boolean,
        logLevel: XLogLevel?,
        logDir: String?,
        logMaxAliveSec: Long,
        enableXLogConsole: Boolean
    ) {
        this.enableLog = enableLog
        this.logLevel = logLevel ?: XLogLevel.LEVEL_NONE
        this.logDir = logDir
        if (!enableLog) {
            return
        }
        val writer = impl ?: createImpl() ?: return
        val config = FLogConfig(appId, logDir, logMaxAliveSec, enableXLogConsole)
        if (writer.init(context, config)) {
            impl = writer
        }
    }

    @JvmStatic
    fun updateLogConfig(
        context: Context,
        enableLog: Boolean,
        enableXLogConsole: Boolean,
        logLevel: XLogLevel,
        logDir: File,
        logMaxAliveSec: Long
    ) {
        this.enableLog = enableLog
        this.logLevel = logLevel
        this.logDir = logDir.absolutePath
        if (!enableLog) {
            return
        }
        val config = FLogConfig(null, logDir.absolutePath, logMaxAliveSec, enableXLogConsole)
        val writer = impl
        if (writer != null) {
            writer.updateConfig(context, config)
            return
        }
        val created = createImpl() ?: return
        if (created.init(context, config)) {
            impl = created
        }
    }

    @JvmStatic
    fun isEnableLog(): Boolean = enableLog

    /**
     * Copies the log files of [appId] (all of them when null) written on [date] (any day when null) into [exportDir].
     * Returns false when there is none to copy.
     */
    @JvmStatic
    fun exportLogFile(context: Context, appId: String?, date: Date?, exportDir: File): Boolean {
        val dir = File(logDir?.takeIf { it.isNotEmpty() } ?: File(context.filesDir, LOG_DIR).absolutePath)
        val day = date?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }
        val files = dir.listFiles { f ->
            f.isFile && (appId == null || f.name.startsWith(appId)) && (day == null || f.name.contains(day))
        }
        if (files.isNullOrEmpty()) {
            return false
        }
        if (!exportDir.exists() && !exportDir.mkdirs()) {
            return false
        }
        return try {
            files.forEach { it.copyTo(File(exportDir, it.name), true) }
            true
        } catch (e: Exception) {
            Log.e("FLog", "exportLogFile", e)
            false
        }
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, t: Throwable? = null) = write(XLogLevel.LEVEL_VERBOSE, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, t: Throwable? = null) = write(XLogLevel.LEVEL_DEBUG, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, t: Throwable? = null) = write(XLogLevel.LEVEL_INFO, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, t: Throwable? = null) = write(XLogLevel.LEVEL_WARNING, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) = write(XLogLevel.LEVEL_ERROR, tag, msg, t)

    private fun write(level: XLogLevel, tag: String?, msg: String?, t: Throwable?) {
        if (!enableLog || level.ordinal < logLevel.ordinal) {
            return
        }
        val name = tag ?: "FLog"
        val text = if (t == null) msg.orEmpty() else msg.orEmpty() + '\n' + Log.getStackTraceString(t)
        Log.println(priority(level), name, text)
        val writer = impl ?: return
        when (level) {
            XLogLevel.LEVEL_VERBOSE -> writer.v(name, text)
            XLogLevel.LEVEL_DEBUG -> writer.d(name, text)
            XLogLevel.LEVEL_INFO -> writer.i(name, text)
            XLogLevel.LEVEL_WARNING -> writer.w(name, text)
            else -> writer.e(name, text)
        }
    }

    private fun priority(level: XLogLevel): Int = when (level) {
        XLogLevel.LEVEL_VERBOSE -> Log.VERBOSE
        XLogLevel.LEVEL_DEBUG -> Log.DEBUG
        XLogLevel.LEVEL_INFO -> Log.INFO
        XLogLevel.LEVEL_WARNING -> Log.WARN
        else -> Log.ERROR
    }

    // the xlog plugin is optional: it is used when its class is in the build
    private fun createImpl(): IFLog? = try {
        Class.forName(XLOG_IMPL).getDeclaredConstructor().newInstance() as IFLog
    } catch (e: Throwable) {
        null
    }
}
