package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import java.io.IOException

/** The applets' trace logs on this device: listing them, uploading one to its store, deleting them. */
interface IAppletTraceManager {
    fun deleteAllAppletTraceLogFiles(context: Context, callback: FinCallback<Any?>)

    fun deleteAppletTraceLogFile(context: Context, filePath: String): Boolean

    fun getAppletTraceLogs(context: Context, apiServer: String, appId: String, callback: FinCallback<List<String>>)

    @Throws(IOException::class)
    fun reportAppletTraceLog(context: Context, apiServer: String, appId: String, filePath: String, callback: FinCallback<Any?>)
}
