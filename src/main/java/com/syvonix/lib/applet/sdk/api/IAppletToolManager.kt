package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import org.json.JSONObject

/** Tools the host app uses on running applets: writing to an applet's console and reporting its events. */
interface IAppletToolManager {

    /** The console method a log line is written with. */
    enum class LogLevel {
        LOG,
        INFO,
        WARN,
        ERROR
    }

    fun addConsoleLog(logMsg: String, logLevel: LogLevel, appletId: String, callback: FinSimpleCallback<String>?)

    fun reportEvent(appletId: String, eventId: String, data: JSONObject): Boolean

    fun reportInternalEvent(appletId: String, eventId: String, data: JSONObject, appInfo: FinAppInfo?): Boolean
}
