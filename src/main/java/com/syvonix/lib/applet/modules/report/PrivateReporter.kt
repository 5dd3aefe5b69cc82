package com.syvonix.lib.applet.modules.report

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.store.Store
import com.syvonix.lib.applet.report.event.EventRecorder
import java.io.File

/**
 * A store's private event report: once started it takes the recorded events of the store's applets
 * (an event's api_url is the store's server, or empty where the recorder was given none) and keeps
 * them, one JSON line each, in the store's report file until they are sent.
 */
class PrivateReporter(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val store: Store
) : EventRecorder.EventListener {

    private val reportFile: File by lazy {
        File(application.filesDir, "finapplet/${store.getStoreConfig().storeName}/report/private_events.jsonl")
    }

    fun start() {
        eventRecorder.addListener(this)
    }

    override fun onEvent(event: Event<*>, source: EventRecorder.Source) {
        val apiServer = store.getStoreConfig().apiServer
        if (event.api_url.isNotEmpty() && event.api_url != apiServer) return
        try {
            synchronized(this) {
                reportFile.parentFile?.mkdirs()
                reportFile.appendText(gSon.toJson(event) + "\n")
            }
        } catch (e: Exception) {
            FLog.e(TAG, "keep ${event.event_type} of ${event.applet_id}", e)
        }
    }

    private companion object {
        const val TAG = "PrivateReporter"
    }
}
