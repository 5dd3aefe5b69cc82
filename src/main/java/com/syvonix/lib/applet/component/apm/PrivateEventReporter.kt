/*
 * Listens to EventRecorder and turns each event into one signed request. storeConfigOf maps the
 * event's api_url to a FinStoreConfig, whose sdkKey, fingerprint, secret, crypt type and apiServer
 * shape both the record and where it is sent. Each record holds exactly one event, so every
 * onEvent call with a known store makes one HTTP post; the source argument is not read. The record
 * is built and resetData is called on the caller's thread before runAsync. All instances share the
 * lazily created OkHttp client in the companion.
 */
package com.syvonix.lib.applet.component.apm

import android.app.Application
import android.os.Build
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.common.getDeviceId
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.windowHeight
import com.syvonix.lib.applet.modules.ext.windowWidth
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.AppInfo
import com.syvonix.lib.applet.modules.report.model.DeviceInfo
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.report.model.PrivateReportRecord
import com.syvonix.lib.applet.report.event.EventRecorder
import com.syvonix.lib.applet.rest.model.PrivateReportExp
import com.syvonix.lib.applet.rest.model.PrivateReportReq
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The private APM report: each recorded applet event goes, signed with its store's secret, to the
 * store's own server (the event's api_url) as a PrivateReportReq. Events of a store this SDK does
 * not know are dropped; failures are only logged.
 */
class PrivateEventReporter(
    private val application: Application,
    private val storeConfigOf: (String) -> FinStoreConfig?
) : EventRecorder.EventListener {

    override fun onEvent(event: Event<*>, source: EventRecorder.Source) {
        // A null config ends the call before any record is built or request is queued.
        val storeConfig = storeConfigOf(event.api_url) ?: return
        val deviceId = getDeviceId(application) ?: "none"
        // Generics are erased, so this cast checks nothing at runtime; it only lets the event fit
        // PrivateReportRecord's list type.
        @Suppress("UNCHECKED_CAST")
        val record = PrivateReportRecord(appInfo(storeConfig), deviceInfo(deviceId), listOf(event as Event<Any>),
            System.currentTimeMillis(), emptyMap())
        val req = PrivateReportReq(record, PrivateReportExp(deviceId))
        // This is called before req is handed to runAsync, so whatever it changes in req is
        // already in place when gSon.toJson serializes it.
        req.resetData(storeConfig.sdkSecret, storeConfig.cryptType)
        runAsync {
            try {
                val body = gSon.toJson(req).toRequestBody("application/json; charset=utf-8".toMediaType())
                // The host is the store's apiServer, not the event's api_url. trimEnd avoids a
                // double slash before apm/private/report.
                val request = Request.Builder().url("${storeConfig.apiServer.trimEnd('/')}/$REPORT_PATH").post(body).build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        FLog.w(TAG, "${event.event_type} of ${event.applet_id}: HTTP ${response.code}")
                    }
                }
            } catch (e: Exception) {
                FLog.e(TAG, "private report failed", e)
            }
        }
    }

    private fun appInfo(storeConfig: FinStoreConfig): AppInfo {
        val packageName = application.packageName
        val versionName = try {
            application.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        val name = application.applicationInfo.loadLabel(application.packageManager).toString()
        return AppInfo(packageName, name, versionName ?: "", storeConfig.sdkKey, SDK_VERSION, storeConfig.fingerprint)
    }

    private fun deviceInfo(deviceId: String): DeviceInfo = DeviceInfo(deviceId, "Android", Build.VERSION.RELEASE ?: "",
        Build.BRAND ?: "", Build.MODEL ?: "", "${application.windowWidth()}x${application.windowHeight()}")

    private companion object {
        const val TAG = "PrivateEventReporter"
        const val REPORT_PATH = "apm/private/report"
        const val SDK_VERSION = "2.50.7"
        // Created on the first report and reused by every instance afterwards, so all private
        // reports share one client's connections and threads.
        val client by lazy { OkHttpClient() }
    }
}
