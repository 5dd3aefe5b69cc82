/*
 * Forwards applet update results to the service JS bridge as events, holding them back until
 * markReady is called. Before readiness each result is stored under "hasNewVersion" or
 * "updateSuccess", and a newer result overwrites an older one. markReady then sends and removes
 * the stored entries, the check result first and the update result second. After readiness,
 * results go out at once. Calls with ok set to false are dropped in both states.
 */
package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

class AppletUpdateNotifier(private val host: Host) {

    private var ready = false
    /**
     * The map is created by AppletUpdateStatusProvider on first access, so it starts empty.
     */
    private val appletUpdateStatusLazy: Lazy<HashMap<String, Boolean>> =
        lazy(AppletUpdateStatusProvider)
    private val appletUpdateStatus: HashMap<String, Boolean> by appletUpdateStatusLazy

    fun markReady() {
        ready = true
        appletUpdateStatus["hasNewVersion"]?.also { hasNewVersion ->
            appletUpdateStatus.remove("hasNewVersion")
            sendCheckForUpdate(hasNewVersion)
        }
        appletUpdateStatus["updateSuccess"]?.also { updateSuccess ->
            appletUpdateStatus.remove("updateSuccess")
            sendUpdateResult(updateSuccess)
        }
    }

    fun onHasNewVersion(ok: Boolean, hasNewVersion: Boolean) {
        if (!ok) return

        if (ready) {
            // Clears any held value so a later markReady call cannot send it again after this
            // newer result.
            appletUpdateStatus.remove("hasNewVersion")
            sendCheckForUpdate(hasNewVersion)
        } else {
            appletUpdateStatus["hasNewVersion"] = hasNewVersion
        }
    }

    private fun sendCheckForUpdate(hasUpdate: Boolean) {
        val params = JSONObject().put(
            "hasUpdate",
            hasUpdate
        ).toString()
        host.sendToServiceJSBridge("onCheckForUpdate", params, 0)
    }

    fun onUpdateResult(ok: Boolean, success: Boolean) {
        if (!ok) return

        if (ready) {
            appletUpdateStatus.remove("updateSuccess")
            sendUpdateResult(success)
        } else {
            appletUpdateStatus["updateSuccess"] = success
        }
    }

    private fun sendUpdateResult(success: Boolean) {
        // Both outcome events carry an empty JSON object, "{}"; only the event name tells success
        // from failure.
        val params = JSONObject().toString()
        val event = if (success) {
            "onUpdateReady"
        } else {
            "onUpdateFailed"
        }
        host.sendToServiceJSBridge(event, params, 0)
    }
}
