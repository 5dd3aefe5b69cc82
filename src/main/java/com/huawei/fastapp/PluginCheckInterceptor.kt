/*
 * Checks a downloaded plugin against the server info in the request. Before proceeding, it returns
 * code 12 when the local and remote versions are both set (not -1) and differ. For example, local
 * 3 and remote 5 fail, while local -1 skips the check. After the download, a nonzero code is
 * returned as is. Otherwise the file is checked for size (code 2 on failure) and hash (code 1). On
 * success, size, hash and version are copied onto the response.
 */
package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.pluginmanager.api.PluginLoadRequest
import com.huawei.pluginmanager.api.PluginLoadResponse
import java.io.File

/**
 * @suppress
 * 插件校验拦截器
 */
class PluginCheckInterceptor : Interceptor4<PluginLoadRequest, PluginLoadResponse> {

    override fun intercept(chain: Interceptor4.Chain<PluginLoadRequest, PluginLoadResponse>): PluginLoadResponse {
        val pluginHttpInfo = chain.request().pluginHttpInfo!!
        var remoteVersion: Int = pluginHttpInfo.getVersion()
        var localVersion: Int = chain.request().version
        if (chain.request().version != -1 && remoteVersion != -1 && remoteVersion != localVersion) {
            FastLogUtils.eF(
                    "Plugin-Helper",
                    "plugin check version failed. version not match, request:$remoteVersion response:$localVersion"
            )
            val response = PluginLoadResponse()
            response.code = 12
            return response
        }

        val chainRsp = chain.proceed(chain.request())

        FastLogUtils.iF("Plugin-Helper", "start to check plugin info.")
        // The request is attached before the code check, so failed responses carry it too.
        chainRsp.request = chain.request()
        if (chainRsp.code != 0) {
            return chainRsp
        }

        val path: String = chainRsp.path!!
        val file = File(path)

        val retSize: Boolean = file.hasSize(pluginHttpInfo.getSize())
        if (!retSize) {
            FastLogUtils.eF("Plugin-Helper", "plugin check size failed.")
            chainRsp.code = 2
            return chainRsp
        }
        val defHash: String = pluginHttpInfo.getHash()!!
        val retHash: Boolean = file.verifyFileHash(defHash)
        if (!retHash) {
            FastLogUtils.eF("Plugin-Helper", "plugin check hash failed.")
            chainRsp.code = 1
            return chainRsp
        }
        chainRsp.size = pluginHttpInfo.getSize()
        chainRsp.hash = pluginHttpInfo.getHash()
        chainRsp.version = pluginHttpInfo.getVersion()
        return chainRsp
    }

}
