/*
 * Lets host code write console logs into a running applet and report analytics events for an
 * applet. addConsoleLog finds the applet's process, builds a `javascript:` console call and sends
 * it through FinAppAIDLRouter, with the outcome posted back on the main thread. reportEvent sends
 * a custom event to the applet's process when one is running, and otherwise records it in this
 * process. reportInternalEvent builds the event fields from the cached release applet or from the
 * data JSON, then passes them to the eventRecorder method that matches the event id.
 */
package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.ipc.AppletApi2.AppletIpcCallback
import com.syvonix.lib.applet.ipc.FinAppAIDLRouter
import com.syvonix.lib.applet.ipc.FinAppProcessPool
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.ext.formatMessage
import com.syvonix.lib.applet.sdk.api.IAppletToolManager.LogLevel
import com.syvonix.lib.applet.modules.ext.limitLength
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.report.event.EventRecorder
import com.syvonix.lib.applet.sdk.api.IAppletToolManager
import com.syvonix.lib.applet.utils.AppInfoUtils
import com.syvonix.lib.applet.utils.MainThreadUtils
import org.json.JSONObject
import java.util.UUID

internal class AppletToolManagerImpl : IAppletToolManager {

    /**
     * Wraps the caller's callback so that IPC results reach it through the main handler. A null
     * callback means results are dropped. onCancel does nothing, so a cancelled call never reaches
     * the caller.
     */
    private class MainThreadCallback(private val callback: FinSimpleCallback<String>?) : AppletIpcCallback() {
        override fun onCancel() {
        }

        override fun onFailure(errorCode: Int, errorMsg: String?) {
            MainThreadUtils.getMainHandler2().post {
                // A null error message is passed on as an empty string, so the caller never
                // receives null.
                callback?.onError(errorCode, errorMsg ?: "")
            }
        }

        override fun onSuccess(value: String?) {
            MainThreadUtils.getMainHandler2().post {
                callback?.onSuccess(value ?: "")
            }
        }
    }

    /**
     * 运行控制台日志，需要小程序运行后才能使用
     * @param logMsg 日志字符串
     * @param logLevel 日志等级
     * @param callback 运行结果回调
     */
    override fun addConsoleLog(logMsg: String,
                               logLevel: LogLevel,
                               appletId: String,
                               callback: FinSimpleCallback<String>?) {
        val process = FinAppProcessPool.getProcessByAppId(appletId, false)
        // With no process for this applet id, error 13022 goes to the caller at once on the
        // calling thread, not through the main handler, and no script is sent.
        if (process == null) {
            callback?.onError(13022, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_app_not_exists1013022)
                    ?: "mini-app not found with appId").formatMessage())
            return
        }
        // Each level maps to the console method of the same lower-case name. The when is
        // exhaustive, so adding a LogLevel constant will not compile until it is mapped here.
        val logLevelStr = when (logLevel) {
            LogLevel.INFO -> {
                "info"
            }
            LogLevel.WARN -> {
                "warn"
            }
            LogLevel.ERROR -> {
                "error"
            }
            LogLevel.LOG -> {
                "log"
            }
        }
        val message = JSONObject.quote(logMsg.limitLength(4 * 1024)).replace("%", "\\u0025")
        // For example, WARN with the text `hi` gives `javascript:console.warn("[FromSDK]","hi")`.
        val script = "javascript:console.$logLevelStr(\"[FromSDK]\",$message)"
        try {
            // The result comes back asynchronously through MainThreadCallback.
            FinAppAIDLRouter.serviceExecuteJavaScript(process, script, MainThreadCallback(callback))
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception thrown while dispatching the script is reported synchronously as error
            // 9000.
            callback?.onError(9000, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_unknow_error900)
                    ?: "unknown error")
        }
    }

    /**
     * 小程序自定义事件
     * @param appletId 小程序appId
     * @param eventId 自定义事件名称
     * @param data 自定义事件数据
     * @return 是否执行成功
     */
    override fun reportEvent(appletId: String, eventId: String, data: JSONObject): Boolean {
        // Returns false only when there is no manager or no cached RELEASE applet for the id.
        // Otherwise it returns true on either route, whether or not recording succeeds.
        return FinAppClient.finAppManager?.getApplet(appletId, FinAppletType.RELEASE)?.let {
            // This changes the caller's JSONObject in place, adding an eventName key.
            data.put("eventName", eventId)
            val process = FinAppProcessPool.getProcessByAppId(appletId)
            if (process == null) {
                // With no running process, the event is recorded directly with the current time,
                // the applet's metadata (a null id becomes an empty string) and the `from` value
                // from data, which defaults to 0.
                eventRecorder.record(
                        it.id ?: "",
                        it.version, it.sequence, it.inGrayRelease, it.frameworkVersion, it.groupId, it.apiUrl,
                        System.currentTimeMillis(), data.toString(),
                        data.optInt("from", 0),
                        EventRecorder.Source.DIRECT
                )
            } else {
                // With a running process, the event id and the serialized data are handed to that
                // process.
                FinAppAIDLRouter.reportEvent(process, eventId, data.toString())
            }
            true
        } ?: false
    }

    override fun reportInternalEvent(appletId: String, eventId: String, data: JSONObject, appInfo: FinAppInfo?): Boolean {
        // Fields of the cached release applet take priority, and each falls back to a key in data
        // only when there is no applet.
        val applet = FinAppClient.finAppManager?.getApplet(appletId, FinAppletType.RELEASE)
        val apiUrl = applet?.apiUrl ?: data.optString("apiUrl")
        FLog.d("AppletToolManagerImpl", "reportInternalEvent: apiUrl:$apiUrl appletId:$appletId eventId:$eventId")
        // Without an apiUrl from either source, nothing is recorded and the method returns false.
        if (apiUrl.isEmpty()) {
            return false
        }
        val version = applet?.version ?: data.optString("appletVersion")
        // The sequence is -1 when there is no applet and data has no appletSequence.
        val sequence: Int = if (applet != null) applet.sequence else data.optInt("appletSequence", -1)
        val inGrayRelease: Boolean = if (applet != null) applet.inGrayRelease else data.optBoolean("isGrayVersion", false)
        val frameworkVersion = applet?.frameworkVersion ?: data.optString("frameworkVersion")
        val groupId = applet?.groupId ?: data.optString("organId")
        // A missing timestamp defaults to the time of this call.
        val timestamp = data.optLong("timestamp", System.currentTimeMillis()).orDefault()
        // appInfo.from, when present, overrides any `from` value in data.
        val from: Int = appInfo?.from ?: data.optInt("from", 0)
        val appletShowDuration = data.optLong("appletShowDuration", 0L).orDefault()
        val pageShowDuration = data.optLong("pageShowDuration", 0L).orDefault()
        val launchDuration = data.optLong("launchDuration", 0L).orDefault()
        val pageLoadDuration = data.optLong("pageLoadDuration", 0L).orDefault()
        val appletOpenTime = data.optLong("appletOpenTime", 0L).orDefault()
        val startType = data.optString("startType", "cold_start")
        val pagePath = data.optString("pagePath")
        // When data has no pageId, a fresh random UUID is made on every call, so page events
        // without one get unrelated ids.
        val pageId = data.optString("pageId", UUID.randomUUID().toString())
        // Each known event id maps to one recorder method. Any other id records nothing and
        // returns false.
        when (eventId) {
            "applet_start" -> {
                // Start events carry launchDuration, an empty string argument and startType, which
                // defaults to cold_start.
                eventRecorder.recordAppletStart(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        launchDuration, "", timestamp, startType, pagePath, from,
                        EventRecorder.Source.DIRECT
                )
            }
            "applet_show" -> {
                eventRecorder.recordAppletShow(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        timestamp, from,
                        EventRecorder.Source.DIRECT
                )
            }
            "applet_hide" -> {
                // Hide events carry appletShowDuration, which defaults to 0 when it is absent from
                // data.
                eventRecorder.recordAppletHide(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        timestamp, appletShowDuration, pagePath, from,
                        EventRecorder.Source.DIRECT
                )
            }
            "applet_launch" -> {
                eventRecorder.recordLaunch(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        timestamp, from, EventRecorder.Source.DIRECT
                )
            }
            "applet_close" -> {
                eventRecorder.recordAppletClose(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        timestamp, appletOpenTime, timestamp, pagePath, from,
                        EventRecorder.Source.DIRECT
                )
            }
            "page_show" -> {
                eventRecorder.recordPageShow(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        pageId, pagePath, timestamp, from,
                        EventRecorder.Source.DIRECT
                )
            }
            "page_load" -> {
                eventRecorder.recordPageLoad(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        pageId, pagePath, timestamp, pageLoadDuration, from,
                        EventRecorder.Source.DIRECT
                )
            }
            "page_hide" -> {
                // page_hide is recorded through recordPage and carries pageShowDuration.
                eventRecorder.recordPage(
                        appletId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl,
                        pageId, pagePath, timestamp, pageShowDuration, from,
                        EventRecorder.Source.DIRECT
                )
            }
            else -> {
                return false
            }
        }
        return true
    }
}
