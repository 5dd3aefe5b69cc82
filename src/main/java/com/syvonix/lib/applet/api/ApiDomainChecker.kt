/*
 * Decides whether an API call may go ahead by comparing the request's "url" parameter with the URL
 * registered for that API name. checkDomain returns a pair of the allowed flag and a failure
 * message, and uses matchesRegisteredUrl for the prefix and host test.
 */
package com.syvonix.lib.applet.api

import android.content.Context
import android.net.Uri
import com.syvonix.lib.applet.rest.model.Api
import org.json.JSONObject

class ApiDomainChecker(private val apis: List<Api>?) {

    fun checkDomain(context: Context, apiName: String?, param: JSONObject?): Pair<Boolean, String?> {
        // A null API list means no checks are configured, so every call is allowed.
        val apis = apis ?: return true to null
        val api = apis.firstOrNull {
            it.apiName == apiName
        } ?: return false to "api not registered on the platform"
        val apiUrl = api.url
        // An API registered without a URL accepts any request URL, even a missing one.
        if (apiUrl.isNullOrBlank()) {
            return true to null
        }
        val url = param?.optString("url")
        if (url.isNullOrEmpty()) {
            return false to "url checked fail, not match the registered domain name"
        }
        if (matchesRegisteredUrl(url, apiUrl)) {
            return true to null
        }
        return false to "url checked fail, not match the registered domain name"
    }

    private fun matchesRegisteredUrl(url: String, apiUrl: String): Boolean {
        if (!url.startsWith(apiUrl)) {
            return false
        }
        val apiHost = Uri.parse(apiUrl).host
        if (apiHost.isNullOrEmpty()) {
            return true
        }
        return apiHost.equals(Uri.parse(url).host, ignoreCase = true)
    }
}
