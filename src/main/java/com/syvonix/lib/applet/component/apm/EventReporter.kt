/*
 * Builds one CommonReportRecord from the host package, its label and version, and the device's OS,
 * brand, model and window size, then posts it as JSON with OkHttp. report() reads the APM server
 * from FinAppClient's config when it is called, so the config must be set first. The record and
 * its timestamp are built on the caller's thread, and only serialization and the HTTP call go to
 * runAsync. No state is kept between calls, so each report() sends its own request.
 */
package com.syvonix.lib.applet.component.apm

import android.app.Application
import android.os.Build
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.common.getDeviceId
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.windowHeight
import com.syvonix.lib.applet.modules.ext.windowWidth
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.CommonAppInfo
import com.syvonix.lib.applet.modules.report.model.CommonReportRecord
import com.syvonix.lib.applet.modules.report.model.DeviceInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The common APM report at SDK start: this host app and this device (CommonReportRecord), posted
 * once in the background to the config's APM server. Failures are only logged.
 */
class EventReporter(private val application: Application) {

    fun report() {
        val apmServer = FinAppClient.finAppConfig?.apmServer
        if (apmServer.isNullOrEmpty()) {
            FLog.d(TAG, "no APM server: common report skipped")
            return
        }
        // The timestamp is the moment report() was called, not the moment the request goes out.
        val record = CommonReportRecord(appInfo(), deviceInfo(), System.currentTimeMillis())
        runAsync {
            try {
                val body = gSon.toJson(record).toRequestBody("application/json; charset=utf-8".toMediaType())
                // trimEnd leaves exactly one slash before the path: a server of "h/x/" or "h/x"
                // both give "h/x/apm/common/report".
                val request = Request.Builder().url("${apmServer.trimEnd('/')}/$REPORT_PATH").post(body).build()
                // use closes the response on every outcome; a non-2xx code is only logged and
                // never retried.
                OkHttpClient().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        FLog.w(TAG, "common report: HTTP ${response.code}")
                    }
                }
            } catch (e: Exception) {
                FLog.e(TAG, "common report failed", e)
            }
        }
    }

    private fun appInfo(): CommonAppInfo {
        val packageName = application.packageName
        // Any exception here gives an empty version string in the record instead of stopping the
        // report.
        val versionName = try {
            application.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        val name = application.applicationInfo.loadLabel(application.packageManager).toString()
        return CommonAppInfo(packageName, name, versionName ?: "", SDK_VERSION)
    }

    private fun deviceInfo(): DeviceInfo = DeviceInfo(
        getDeviceId(application) ?: "none",
        "Android",
        Build.VERSION.RELEASE ?: "",
        Build.BRAND ?: "",
        Build.MODEL ?: "",
        "${application.windowWidth()}x${application.windowHeight()}"
    )

    private companion object {
        const val TAG = "EventReporter"
        const val REPORT_PATH = "apm/common/report"
        /** The SDK version the trace report gives too. */
        const val SDK_VERSION = "2.50.7"
    }
}
