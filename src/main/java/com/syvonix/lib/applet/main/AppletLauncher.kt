/*
 * Parses a launch link into a server and an appId, then starts the applet through the client's
 * applet API manager; a malformed link is only logged.
 */
package com.syvonix.lib.applet.main

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest

/**
 * Starts an applet from its launch link, "<apiServer>/runtime/applet/<appId>" (ApiServerUtils.appletPrefix + appId), as
 * the applet API manager builds it when an applet is relaunched.
 */
object AppletLauncher {

    private const val TAG = "AppletLauncher"
    private const val APPLET_PATH = "/runtime/applet/"

    @JvmStatic
    fun launch(context: Context, url: String) {
        val index = url.lastIndexOf(APPLET_PATH)
        if (index < 0) {
            FLog.e(TAG, "not an applet link: $url")
            return
        }
        val apiServer = url.substring(0, index)
        // Example: "s/runtime/applet/abc/?k=1" gives apiServer "s" and appId "abc"; the query is
        // cut and the slashes trimmed.
        val appId = url.substring(index + APPLET_PATH.length).substringBefore("?").trim('/')
        if (appId.isEmpty()) {
            FLog.e(TAG, "no appId in $url")
            return
        }
        // A link that begins with the path has an empty server part, so only the appId goes into
        // the request.
        val request = if (apiServer.isEmpty()) IFinAppletRequest.fromAppId(appId) else IFinAppletRequest.fromAppId(apiServer, appId)
        FinAppClient.appletApiManager.startApplet(context, request, null)
    }
}
