/*
 * schedule() hands fetchAll to a single-thread scheduled executor, which runs it at once and again
 * periodHours after each run ends, so runs never overlap. fetchAll walks
 * FinAppClient.finAppManager's usedApplets, GETs each applet's URL with a shared OkHttpClient, and
 * overwrites FETCH_DATA_FILE in that applet's user-data folder. The executor is shared, so each
 * schedule() call adds another repeating task.
 */
package com.syvonix.lib.applet.component.backgroundfetch

import android.app.Application
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.log.FLog
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The background fetch: every period (hours, FinAppConfig.backgroundFetchPeriod) the data of each
 * used applet's backgroundFetchUrl is fetched and kept in that applet's user-data folder, so that
 * the applet finds it at its next start.
 */
class ApiChecker {

    fun schedule(periodHours: Int, application: Application) {
        if (periodHours <= 0) {
            FLog.w(TAG, "background fetch period $periodHours h: nothing scheduled")
            return
        }
        executor.scheduleWithFixedDelay({ fetchAll(application) }, 0, periodHours.toLong(), TimeUnit.HOURS)
    }

    private fun fetchAll(application: Application) {
        // If the manager is not set yet, this run does nothing and the next period tries again.
        val manager = FinAppClient.finAppManager ?: return
        for (applet in manager.usedApplets) {
            val url = applet.backgroundFetchUrl
            val appId = applet.id
            if (url.isNullOrEmpty() || appId.isNullOrEmpty()) {
                continue
            }
            try {
                // A null user-data path skips the applet before any request is made.
                val dir = manager.getAppletUserDataPath(application, appId) ?: continue
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        File(dir, FETCH_DATA_FILE).writeText(body.string())
                    } else {
                        FLog.w(TAG, "background fetch of $appId: HTTP ${response.code}")
                    }
                }
            } catch (e: Exception) {
                FLog.e(TAG, "background fetch of $appId failed", e)
            }
        }
    }

    companion object {
        private const val TAG = "BackgroundFetch"
        const val FETCH_DATA_FILE = "backgroundFetchData"
        private val client by lazy { OkHttpClient() }
        private val executor by lazy { Executors.newSingleThreadScheduledExecutor() }
    }
}
