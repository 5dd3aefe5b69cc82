package com.syvonix.lib.applet.features.report.event

import com.syvonix.lib.applet.report.event.EventRecorder
import org.json.JSONObject

/** Records that the user shared an applet from its more menu. */
object ShareEventReporter {

    /** An "appletShare" custom event of the applet, recorded in this process. */
    @JvmStatic
    fun recordShare(
        recorder: EventRecorder, appId: String, version: String?, sequence: Int?, inGrayRelease: Boolean?,
        frameworkVersion: String?, groupId: String?, apiUrl: String, timestamp: Long, from: Int
    ) {
        val data = JSONObject().put("eventName", "appletShare").toString()
        recorder.record(appId, version, sequence, inGrayRelease, frameworkVersion, groupId, apiUrl, timestamp, data, from,
            EventRecorder.Source.DIRECT)
    }
}
