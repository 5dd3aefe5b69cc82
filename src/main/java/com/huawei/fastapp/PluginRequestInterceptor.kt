/*
 * Ensures the load request carries the server's plugin info before the rest of the chain runs. A
 * request without it triggers a PluginInfoRequest. A nonzero result code ends the chain at once
 * with a response holding that code. Otherwise the info is stored on the request, which is then
 * passed on.
 */
package com.huawei.fastapp

import com.huawei.pluginmanager.api.PluginLoadRequest
import com.huawei.pluginmanager.api.PluginLoadResponse
import com.huawei.pluginmanager.api.PluginManager
import com.huawei.pluginmanager.interceptor.PluginInfoRequest

/**
 * First link of the plugin load chain: makes sure the request carries the server's plugin info.
 */
class PluginRequestInterceptor : Interceptor4<PluginLoadRequest, PluginLoadResponse> {

    override fun intercept(chain: Interceptor4.Chain<PluginLoadRequest, PluginLoadResponse>): PluginLoadResponse {
        val request = chain.request()
        if (request.pluginHttpInfo == null) {
            val result = PluginInfoRequest(PluginManager.getInstance().adapter().appContext).requestPluginInfo(request)
            // Zero means success. Any other value is handed back unchanged as the response code.
            if (result.first != 0) {
                val response = PluginLoadResponse()
                response.code = result.first
                return response
            }
            request.pluginHttpInfo = result.second
        }
        return chain.proceed(request)
    }
}
