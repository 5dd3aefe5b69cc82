/*
 * Queries a plugin backend for one plugin's download info and turns the reply into an error code
 * paired with an optional PluginHttpInfo. requestPluginInfo reads the server URL from the
 * PluginManager adapter and posts a form with the query method, the plugin name, and an optional
 * abi and version. It sends a user agent built from the adapter version and the device brand and
 * model. The body is read as UTF-8 and passed to parseResponse, which maps the JSON code field to
 * success, not found or failure, then checks the returned name and required fields. The call
 * blocks the calling thread until the response arrives.
 */
package com.huawei.pluginmanager.interceptor

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.huawei.fastapp.PluginHttpInfo
import com.huawei.fastapp.HttpClientManager
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.pluginmanager.api.PluginLoadRequest
import com.huawei.pluginmanager.api.PluginManager
import com.huawei.pluginmanager.constant.PluginConstant
import com.huawei.pluginmanager.constant.PluginConstant.Companion.TAG
import com.huawei.pluginmanager.constant.PluginErrorCode
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.nio.charset.StandardCharsets

class PluginInfoRequest(val context: Context) {

    /**
     * invoke plugin info from plugin backend server.
     *
     * @return result pair. piar.first plugin request error code, pair.second information of plugin.
     */
    @Throws(IOException::class)
    fun requestPluginInfo(request: PluginLoadRequest): Pair<Int, PluginHttpInfo?> {
        // An empty name or a missing or empty server URL fails fast with
        // ERROR_PLUGIN_INPUT_PARAM_INVALID before any network work.
        val adapter = PluginManager.getInstance().adapter()
        val url = adapter.serverUrl
        if (request.name.isEmpty() || url == null || url.isEmpty()) {
            FastLogUtils.eF(
                TAG,
                "request failed for invalid params. name:${request.name}, baseUrl:$url"
            )
            return Pair(PluginErrorCode.ERROR_PLUGIN_INPUT_PARAM_INVALID, null)
        }

        val httpRequest = Request.Builder().url(url).post(buildFormBody(request))
            .addHeader("user-agent", buildUserAgent()).build()

        val http = HttpClientManager.getInstance().getClient()

        // Any exception from the call itself is caught and reported as ERROR_PLUGIN_INFO_ERROR, so
        // the declared IOException is left to reading the body below.
        val resp: Response = try {
            http.newCall(httpRequest).execute()
        } catch (e: Exception) {
            FastLogUtils.iF(TAG, "exception:" + e.message)
            return Pair(PluginErrorCode.ERROR_PLUGIN_INFO_ERROR, null)
        }
        // A non-2xx status or a missing body is treated like a failed call; the response is closed
        // here because the use block below is skipped.
        if (!resp.isSuccessful || resp.body == null) {
            resp.close()
            FastLogUtils.eF(TAG, "plugin info request, response not success.")
            return Pair(PluginErrorCode.ERROR_PLUGIN_INFO_ERROR, null)
        }
        // use closes the response after the body is read; the !! holds because a null body already
        // returned above.
        val infoText = resp.use { it.body!!.source().readString(StandardCharsets.UTF_8) }
        return parseResponse(request.name, infoText)
    }

    /**
     * parse the response string to [PluginHttpInfo]
     *
     * @param name operate specific plugin
     * @param response http response content
     */
    private fun parseResponse(name: String, response: String): Pair<Int, PluginHttpInfo?> {
        var result: PluginHttpInfo? = null
        try {
            // Any parse or field error inside the try, including a missing pluginInfo object,
            // lands in the catch and yields ERROR_GET_INFO_FAILED.
            val jsonObject = JSON.parseObject(response)
            if (jsonObject == null) {
                return Pair(PluginErrorCode.ERROR_GET_INFO_FAILED, null)
            }
            // getIntValue reads a missing code field as 0, so a reply without a code is handled as
            // success.
            when (jsonObject.getIntValue(KEY_CODE)) {
                CODE_SUCCESS -> {
                    val pluginInfo = jsonObject.getJSONObject(KEY_PLUGIN_INFO)
                    val pluginName = pluginInfo.getString(KEY_PLUGIN_NAME)
                    result = PluginHttpInfo(pluginName)
                    result.uri = pluginInfo.getString(KEY_URI)
                    result.sha256 = pluginInfo.getString(KEY_SHA256)
                    result.pluginSize = pluginInfo.getLong(KEY_PLUGIN_SIZE)
                    result.pluginVersion = pluginInfo.getIntValue(KEY_PLUGIN_VERSION)
                    result.pluginType = pluginInfo.getIntValue(KEY_PLUGIN_TYPE)
                    // A missing forceUpdate defaults to false; a missing version or type reads as
                    // 0 through getIntValue.
                    result.forceUpdate = pluginInfo.getBoolean(KEY_FORCE_UPDATE) ?: false
                    // param plugin name and the name in the result should be same.
                    if (name != result.name) {
                        // The filled result is still returned with this code; for example, a
                        // request for "a" answered with name "b" gives
                        // ERROR_PLUGIN_INFO_NAME_NOT_MATCH plus the info for "b".
                        return Pair(PluginErrorCode.ERROR_PLUGIN_INFO_NAME_NOT_MATCH, result)
                    }

                    // param plugin info may be invalid
                    if (!isValid(result)) {
                        // Reached only when the names match but uri or sha256 is empty.
                        return Pair(PluginErrorCode.ERROR_PLUGIN_INFO_PARSE_FAILED, result)
                    }
                    return Pair(PluginErrorCode.LOAD_SUCCESS, result)
                }
                // The server's msg is only logged; the caller gets ERROR_PLUGIN_NOT_FOUND with no
                // info.
                CODE_NO_DATA -> {
                    val msg = jsonObject.getString(KEY_MSG)
                    FastLogUtils.eF(TAG, "plugin response no data. response:$msg")
                    // use ERROR_PLUGIN_NOT_FOUND.
                    return Pair(PluginErrorCode.ERROR_PLUGIN_NOT_FOUND, null)
                }
                else -> {
                    // Any other server code, for example 2, is reported as a generic info failure.
                    return Pair(PluginErrorCode.ERROR_GET_INFO_FAILED, null)
                }
            }
        } catch (e: Exception) {
            // result is non-null here only when an exception came after the PluginHttpInfo was
            // created, such as a non-numeric size.
            return Pair(PluginErrorCode.ERROR_GET_INFO_FAILED, result)
        }
    }

    /**
     * build form body for http request params
     */
    private fun buildFormBody(request: PluginLoadRequest): FormBody {
        val builder = FormBody.Builder()
        builder.add("method", QUERY_METHOD)
        builder.add(KEY_PLUGIN_NAME, request.name)
        if (!TextUtils.isEmpty(request.architecture)) {
            builder.add("abi", request.architecture!!)
        }
        // A version of UNSPECIFIED_VERSION (-1) sends no pluginVersion field at all; any other
        // value, for example 3, is sent as "3".
        if (request.version != PluginConstant.UNSPECIFIED_VERSION) {
            builder.add(KEY_PLUGIN_VERSION, request.version.toString())
        }
        return builder.build()
    }

    /**
     * Produces a string such as QuickAppPluginPrefix##<app version>##<brand>##<model>, with the
     * fields joined by SEPARATOR.
     */
    private fun buildUserAgent(): String {
        return USER_AGENT_PREFIX + SEPARATOR +
                PluginManager.getInstance().adapter().version + SEPARATOR +
                Build.BRAND + SEPARATOR +
                Build.MODEL
    }

    private fun isValid(pluginInfo: PluginHttpInfo): Boolean {
        // A result is usable only with a non-empty name, uri and sha256; size, version and type
        // are not checked here.
        return !(pluginInfo.name.isEmpty() || pluginInfo.uri.isNullOrEmpty() || pluginInfo.sha256.isNullOrEmpty())
    }

    companion object {

        private const val USER_AGENT_PREFIX = "QuickAppPluginPrefix"

        private const val SEPARATOR = "##"

        private const val QUERY_METHOD = "quickapp.plugin.query"

        /**
         * Values of the response code field; anything other than these two maps to
         * ERROR_GET_INFO_FAILED.
         */
        private const val CODE_SUCCESS = 0

        private const val CODE_NO_DATA = 1

        /**
         * KEY_PLUGIN_NAME and KEY_PLUGIN_VERSION serve both as request form keys and as response
         * field names.
         */
        private const val KEY_PLUGIN_NAME = "pluginName"

        private const val KEY_URI = "uri"

        private const val KEY_SHA256 = "sha256"

        private const val KEY_PLUGIN_SIZE = "pluginSize"

        private const val KEY_PLUGIN_VERSION = "pluginVersion"

        private const val KEY_PLUGIN_TYPE = "pluginType"

        private const val KEY_FORCE_UPDATE = "forceUpdate"

        private const val KEY_CODE = "code"

        private const val KEY_MSG = "msg"

        private const val KEY_PLUGIN_INFO = "pluginInfo"
    }
}
