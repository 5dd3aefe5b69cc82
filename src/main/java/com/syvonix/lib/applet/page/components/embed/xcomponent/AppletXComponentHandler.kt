/*
 * Serves as the base for host-side handlers of an embedded native view. Subclasses build the view
 * in createXComponent and may override update, destroy and event handling. The xParams,
 * xComponentView and host properties are lateinit with internal setters, so module code must
 * assign them before updateXComponentViewLayout or sendEventToXComponent runs. Otherwise Kotlin
 * throws UninitializedPropertyAccessException. Outgoing events are wrapped as JSON and sent
 * through the host's service JS bridge.
 */
package com.syvonix.lib.applet.page.components.embed.xcomponent

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.toPixels
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

@Keep
abstract class AppletXComponentHandler {
    lateinit var xParams: XComponentParams
        internal set
    lateinit var xComponentView: View
        internal set
    internal lateinit var host: Host

    abstract fun createXComponent(xParams: XComponentParams, activity: Activity): View

    open fun updateXComponent(xParams: XComponentParams, activity: android.app.Activity, xComponent: View) {
        FLog.d(TAG, "updateXComponent: xParams = $xParams")
    }

    open fun destroyXComponent(xParams: XComponentParams, activity: android.app.Activity, xComponent: View) {
        (xComponent.parent as? ViewGroup)?.removeView(xComponent)
    }

    /**
     * The default only logs and never invokes callback, so an override must call it if a reply is
     * expected.
     */
    open fun receiveXComponentEvent(eventName: String, data: JSONObject, id: String, callback: (JSONObject) -> Unit) {
        FLog.d(TAG, "receiveXComponentEvent: eventName = $eventName, data = $data, id = $id")
    }

    fun sendEventToXComponent(eventName: String, params: JSONObject, id: String) {
        FLog.d(TAG, "sendEventToXComponent: eventName = $eventName, params = $params, id = $id")
        val jsonObject = JSONObject()
        jsonObject.put("eventName", eventName)
        jsonObject.put("params", params)
        jsonObject.put("id", id)
        // The payload carries eventName, params and id under the bridge message
        // "onXComponentEvent".
        host.sendToServiceJSBridge("onXComponentEvent", jsonObject.toString())
    }

    /**
     * Compares against the current xParams but never replaces it. For example, width 100 to 120
     * with equal heights sets only layoutParams.width.
     */
    internal fun updateXComponentViewLayout(newXParams: XComponentParams) {
        val layoutParams = xComponentView.layoutParams
        var result = false
        if (xParams.style.width != newXParams.style.width) {
            layoutParams.width = xComponentView.toPixels(newXParams.style.width)
            result = true
        }
        if (xParams.style.height != newXParams.style.height) {
            layoutParams.height = xComponentView.toPixels(newXParams.style.height)
            result = true
        }
        if (result) {
            FLog.d(TAG, "updateXComponentViewLayout: newXParams = $newXParams")
            // Reassigning layoutParams makes the view request a new layout; skipping it when
            // nothing changed avoids a needless relayout.
            xComponentView.layoutParams = layoutParams
        }
    }

    companion object {
        private const val TAG = "AppletXComponentHandler"
    }

}
