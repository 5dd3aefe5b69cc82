package com.syvonix.lib.applet.sync

import android.content.Context
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.report.event.EventRecorder
import org.json.JSONObject

/** Records that an applet was preloaded from a local archive (AppletStoreImpl.downloadFramework). */
object PreloadAppletReporter {

    /**
     * An "appletPreload" custom event of [appId] with the preloaded version, its checksums, the
     * store, the framework version, and whether it came as subpackages ([subpackages]).
     */
    @JvmStatic
    fun report(
        context: Context, appId: String, appletType: String, version: String, fileMd5: String,
        ftpkgSha256: String, storeName: String, frameworkVersion: String, subpackages: Boolean
    ) {
        val data = JSONObject()
            .put("eventName", "appletPreload")
            .put("appletType", appletType)
            .put("fileMd5", fileMd5)
            .put("ftpkgSha256", ftpkgSha256)
            .put("storeName", storeName)
            .put("subpackages", subpackages)
        eventRecorder.record(appId, version, null, null, frameworkVersion, null, "", System.currentTimeMillis(),
            data.toString(), 0, EventRecorder.Source.DIRECT)
    }
}
