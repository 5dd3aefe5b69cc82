/*
 * Turns an incoming URL that starts with the configured router scheme into an applet launch. route
 * checks the prefix, takes the applet id from the path after "://", copies every query parameter
 * into the start parameters, and then asks FinAppClient's applet API manager to start the applet
 * with the context given at construction.
 */
package com.syvonix.lib.applet.modules.urlrouter

import android.content.Context
import android.net.Uri
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest

internal class UrlRouter(private val context: Context, private val scheme: String = context.getString(R.string.fin_applet_router_url_scheme)) {

   private val appIdRegex = "applet/appid/(.*)".toRegex()

    private fun isSchemeMatch(url: String): Boolean {
        return url.startsWith(scheme)
    }

    fun route(url: String) {
        FLog.i(TAG, "解析scheme:$url")
        if (!isSchemeMatch(url)) {
            return
        }
        // For "<scheme>://applet/appid/abc?forceUpdate=true", param is
        // "applet/appid/abc?forceUpdate=true". The regex must match all of it, and the id is cut
        // at "?" to give "abc".
        val param = url.substringAfter("://")
        if (param.matches(appIdRegex)) {
            appIdRegex.matchEntire(param)?.groupValues?.get(1)?.substringBefore("?")?.let {
                if (it.isNotBlank()) {
                    val startParamsMap = linkedMapOf<String, String>()
                    val uri = Uri.parse(url)
                    val queryParameterNames = uri.queryParameterNames
                    if (queryParameterNames != null && queryParameterNames.size > 0) {
                        for (queryParameterName in queryParameterNames) {
                            // The names form a set, so a repeated parameter keeps only its first
                            // value, and a missing value becomes an empty string.
                            val queryParameter = uri.getQueryParameter(queryParameterName) ?: ""
                            startParamsMap[queryParameterName] = queryParameter
                        }
                    }
                    val apiServer = startParamsMap["apiServer"]
                    // Only the exact text "true" forces an update.
                    val forceUpdate = startParamsMap["forceUpdate"] == "true"
                    // A missing or empty apiServer uses the one-argument request. apiServer and
                    // forceUpdate also stay in the start parameters.
                    val finAppRequest = if (apiServer == null || apiServer.isEmpty()) {
                        IFinAppletRequest.fromAppId(it)
                    } else {
                        IFinAppletRequest.fromAppId(apiServer, it)
                    }
                    finAppRequest.setForceUpdate(forceUpdate)
                    finAppRequest.setStartParams(startParamsMap)
                    val manager = FinAppClient.appletApiManager
                    manager.startApplet(context, finAppRequest, null)
                }
            }
        }
    }

    companion object {
        private const val TAG = "UrlRouter"
    }
}
