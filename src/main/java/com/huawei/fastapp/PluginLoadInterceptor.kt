/*
 * Downloads the plugin file that the request's server info points to and stores it under the
 * plugin's name in the folder for that name and version. It never calls chain.proceed, so the
 * response it builds ends the chain. Each failure maps to an error code rather than an exception.
 * On success the response carries the file's path, version and type. The request must already hold
 * pluginHttpInfo, or the !! on it throws.
 */
package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.pluginmanager.api.PluginLoadRequest
import com.huawei.pluginmanager.api.PluginLoadResponse
import com.huawei.pluginmanager.api.PluginManager
import com.huawei.pluginmanager.constant.PluginErrorCode
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * Last link of the plugin load chain: downloads the plugin file that the server named into its version folder.
 */
class PluginLoadInterceptor : Interceptor4<PluginLoadRequest, PluginLoadResponse> {

    override fun intercept(chain: Interceptor4.Chain<PluginLoadRequest, PluginLoadResponse>): PluginLoadResponse {
        val request = chain.request()
        val info = request.pluginHttpInfo!!
        val response = PluginLoadResponse()
        response.request = request
        val dir = PluginPathManager.getVersionDirPath(request.name, info.getVersion())
        val uri = info.uri
        // Without a folder or a uri there is nothing to fetch or write to, so this returns before
        // any network call.
        if (dir == null || uri.isNullOrEmpty()) {
            response.code = PluginErrorCode.ERROR_IO
            return response
        }
        val target = File(dir, request.name)
        val timeouts = PluginManager.getInstance().adapter().timeouts
        // A client set on the request is used as it is. Otherwise the shared client is copied with
        // the adapter's timeouts: first is the connect timeout and second the read timeout, both
        // in milliseconds.
        val client = request.client ?: HttpClientManager.getInstance().getClient().newBuilder()
            .connectTimeout(timeouts.first.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeouts.second.toLong(), TimeUnit.MILLISECONDS)
            .build()
        try {
            // use closes the HTTP response on every path, including the early return inside the
            // block.
            client.newCall(Request.Builder().url(uri).build()).execute().use { resp ->
                val body = resp.body
                if (!resp.isSuccessful || body == null) {
                    FastLogUtils.eF("Plugin-Helper", "plugin download failed. http code:${resp.code}")
                    response.code = PluginErrorCode.ERROR_NETWORK
                    return response
                }
                // Streams the body into the target file, replacing any earlier file of the same
                // name.
                body.byteStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        } catch (e: SocketTimeoutException) {
            // This catch comes before the IOException one because SocketTimeoutException is a
            // subclass of it. In the other order, timeouts would be reported as network errors.
            response.code = PluginErrorCode.ERROR_REQUEST_TIMEOUT
            return response
        } catch (e: IOException) {
            FastLogUtils.eF("Plugin-Helper", "plugin download failed. ${e.message}")
            response.code = PluginErrorCode.ERROR_NETWORK
            return response
        } catch (e: IllegalArgumentException) {
            // OkHttp's Request.Builder.url throws this for a uri it cannot parse, so the plugin
            // info is reported as bad.
            response.code = PluginErrorCode.ERROR_PLUGIN_INFO_PARSE_FAILED
            return response
        }
        response.code = PluginErrorCode.LOAD_SUCCESS
        response.path = target.canonicalPath
        response.version = info.getVersion()
        response.type = info.pluginType
        return response
    }
}
