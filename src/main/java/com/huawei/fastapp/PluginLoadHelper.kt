/*
 * Decides whether a plugin load is served from the local record store or from the network, and
 * sends every download through a fixed interceptor chain. loadPlugin looks up a local entry and
 * falls back to loadRemote when there is none. Otherwise it returns the local entry while
 * checkUpdateAsync queries the server on the network executor, or it calls checkPluginUpdate
 * synchronously. checkPluginUpdate compares the server version with the local one and then
 * downloads at once, or returns the local copy and refreshes in the background. A code of 0 means
 * success throughout.
 */
package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.pluginmanager.api.PluginLoadRequest
import com.huawei.pluginmanager.api.PluginLoadResponse
import com.huawei.pluginmanager.api.PluginManager
import com.huawei.pluginmanager.database.PluginRecordStore
import com.huawei.pluginmanager.interceptor.PluginInfoRequest

private const val TAG = "Plugin-Helper"

/**
 * 插件加载辅助工具类。
 */
internal class PluginLoadHelper {

    /**
     * 异步拉取远程插件。
     *
     * @param loadRequest 加载信息。
     * @param localEntry 本地插件信息。
     */
    fun asyncFetchRemote(loadRequest: PluginLoadRequest, localEntry: PluginEntry) {
        // The response is only logged; any result reaches the caller through eventCallback inside
        // checkPluginUpdate.
        val loadResponse = checkPluginUpdate(loadRequest, localEntry)
        FastLogUtils.iF(TAG, "async fetch remote plugin return. code:${loadResponse.code}")
    }

    /**
     * 异步拉取远程插件完毕通知。
     *
     * @param loadRequest 加载信息。
     * @param isUpdate 是否强制更新。
     */
    fun asyncUpdateReady(loadRequest: PluginLoadRequest, isUpdate: Boolean) {
        // Runs on the network executor after checkPluginUpdate has stored pluginHttpInfo on the
        // request, so the chain downloads that remote version; the callback fires only on code 0.
        val loadResponse = loadWithInterceptors(loadRequest)
        FastLogUtils.iF(TAG, "async fetch remote plugin return. code:${loadResponse.code}")
        if (loadResponse.code == 0) {
            loadRequest.eventCallback?.onUpdateReady(loadResponse, isUpdate)
            FastLogUtils.iF(TAG, "plugin update ready. response:$loadResponse")
        }
    }

    /**
     * 异步检查插件版本。
     *
     * @param loadRequest 加载信息。
     * @param localEntry 本地插件信息。
     */
    fun checkUpdateAsync(loadRequest: PluginLoadRequest, localEntry: PluginEntry) {
        ExecutorHolder
            .networkExecutor()
            .execute { asyncFetchRemote(loadRequest, localEntry) }
    }

    /**
     * 创建响应信息。
     *
     * @param code 错误码。
     * @return 加载响应
     */
    fun responseWithCode(code: Int): PluginLoadResponse {
        val loadResponse = PluginLoadResponse()
        loadResponse.code = code
        return loadResponse
    }

    /**
     * 根据插件信息创建响应信息。
     *
     * @param loadRequest 加载信息。
     * @param pluginInfo 插件信息。
     * @return 加载响应
     */
    fun responseFromPlugin(loadRequest: PluginLoadRequest, pluginInfo: PluginEntry): PluginLoadResponse {
        // Builds a success response that points at the local entry's files, so the caller can use
        // the installed copy without a download.
        val loadResponse = PluginLoadResponse()
        loadResponse.request = loadRequest
        loadResponse.code = 0
        loadResponse.hash = pluginInfo.hash
        loadResponse.size = pluginInfo.size
        loadResponse.type = pluginInfo.type
        loadResponse.path = pluginInfo.path
        loadResponse.version = pluginInfo.version
        loadResponse.installPath = pluginInfo.installPath
        return loadResponse
    }

    /**
     * 执行拦截加载插件。
     *
     * @param loadRequest 插件加载信息。
     * @return 插件加载响应。
     */
    fun loadWithInterceptors(loadRequest: PluginLoadRequest): PluginLoadResponse {
        // The order is fixed: the chain calls these from index 0 upward, so the request, check and
        // load interceptors run in that sequence, each reaching the next through proceed.
        val interceptors = ArrayList<Interceptor4<PluginLoadRequest, PluginLoadResponse>>()
        interceptors.add(PluginRequestInterceptor())
        interceptors.add(PluginCheckInterceptor())
        interceptors.add(PluginLoadInterceptor())
        val interceptorChain = InterceptorChain(interceptors, 0, loadRequest)
        val pluginLoadResponse = interceptorChain.proceed(loadRequest)
        if (pluginLoadResponse.code != 0) {
            FastLogUtils.eF(TAG, "plugin load failure. code:${pluginLoadResponse.code}")
            return pluginLoadResponse
        }
        // The responseProcessor sees only successful responses; on a non-zero code the response is
        // returned unprocessed.
        loadRequest.responseProcessor?.process(pluginLoadResponse)
        return pluginLoadResponse
    }

    /**
     * 检查是否需要更新插件。
     *
     * @param loadRequest 插件加载请求信息。
     * @param localEntry 本地缓存信息。
     * @return 插件加载响应。
     */
    fun checkPluginUpdate(loadRequest: PluginLoadRequest, localEntry: PluginEntry): PluginLoadResponse {
        val context = PluginManager.getInstance().adapter().appContext
        val requestResult = PluginInfoRequest(context).requestPluginInfo(loadRequest)
        // A non-zero first element of the pair is returned as the error code; on zero the second
        // element is taken as the server plugin info and must be non-null.
        if (requestResult.first != 0) {
            FastLogUtils.eF(TAG, "async fetch plugin request failed with code:${requestResult.first}")
            return responseWithCode(requestResult.first)
        }
        val httpInfo = requestResult.second!!
        // Example: server version 5 against local version 5 or 6 keeps the local copy; only server
        // 6 against local 5 goes on to a download.
        if (httpInfo.version <= localEntry.version) {
            FastLogUtils.iF(TAG, "check plugin update. current is lasted version.")
            // 如果下载的插件版本，不大于当前版本时，返回当前版本。
            return responseFromPlugin(loadRequest, localEntry)
        }
        val update = httpInfo.isForceUpdate
        FastLogUtils.iF(TAG, "get response with update:$update")
        loadRequest.pluginHttpInfo = httpInfo
        // Within this class strategy 1 reaches here only through asyncFetchRemote on the network
        // executor, so downloading inline does not block the original caller, and success is
        // announced through onUpdateReady.
        if (loadRequest.pluginLoadStrategy == 1) {
            val response = loadWithInterceptors(loadRequest)
            if (response.code == 0) {
                loadRequest.eventCallback?.onUpdateReady(response, update)
                FastLogUtils.iF(TAG, "plugin force update detected. response:$response")
            }
            return response
        }

        // 优先下载最新，则直接返回最新的下载信息。
        if (update) {
            // With a forced update the caller waits for the download and gets the new version
            // directly.
            FastLogUtils.iF(TAG, "Download lasted in network mode.")
            return loadWithInterceptors(loadRequest)
        }

        // 优先返回本地，则异步拉取最新版本信息，返回本地。
        ExecutorHolder
            .networkExecutor()
            .execute { asyncUpdateReady(loadRequest, update) }
        // The background asyncUpdateReady downloads the version already set on pluginHttpInfo and
        // reports it with isUpdate false, while this call returns the local copy at once.
        FastLogUtils.iF(TAG, "return local while force update is false in network mode.")
        return responseFromPlugin(loadRequest, localEntry)
    }

    /**
     * 加载插件。
     *
     * @param loadRequest 插件加载请求信息。
     * @return 插件加载响应。
     */
    fun loadPlugin(loadRequest: PluginLoadRequest): PluginLoadResponse {
        val entry: PluginEntry?
        // 版本号为 -1 时取本地最新版本。
        entry = if (loadRequest.version == -1) {
            PluginRecordStore.findLatest(loadRequest.name)
        } else {
            PluginRecordStore.findByVersion(loadRequest.name, loadRequest.version)
        }
        // A miss, whether for the newest or an exact version, falls back to a full network load
        // through loadRemote.
        if (entry == null) {
            // 本地无可用版本。
            return loadRemote(loadRequest)
        }
        PluginRecordStore.updateLatest(entry)

        FastLogUtils.iF(TAG, "lasted plugin version is:${entry.version}")
        val loadResponse: PluginLoadResponse
        // Strategy 1 never blocks on the network: an exact version is returned as it is, and a -1
        // request returns the local entry while checkUpdateAsync looks for a newer one.
        if (loadRequest.pluginLoadStrategy == 1) {
            if (loadRequest.version != -1) {
                // 明确版本号，直接返回。
                return responseFromPlugin(loadRequest, entry)
            }
            // 先下发本地版本，进行异步检查。
            checkUpdateAsync(loadRequest, entry)
            return responseFromPlugin(loadRequest, entry)
        }
        // Any other strategy checks the server synchronously, so this call waits for the info
        // request and possibly a download.
        loadResponse = checkNetworkUpdate(loadRequest, entry)
        return loadResponse
    }

    /**
     * 拉取远程插件。
     *
     * @param loadRequest 插件加载请求信息。
     * @return 插件加载响应。
     */
    fun loadRemote(loadRequest: PluginLoadRequest): PluginLoadResponse {
        val context = PluginManager.getInstance().adapter().appContext
        val requestResult = PluginInfoRequest(context).requestPluginInfo(loadRequest)
        if (requestResult.first != 0) {
            FastLogUtils.eF(TAG, "plugin request failed with code:${requestResult.first}")
            return responseWithCode(requestResult.first)
        }
        // No local entry exists to compare with, so a successful info request goes straight to the
        // interceptor download.
        loadRequest.pluginHttpInfo = requestResult.second
        val loadResponse = loadWithInterceptors(loadRequest)
        return loadResponse
    }

    /**
     * 处理网络场景下的更新信息/
     *
     * @param loadRequest 插件加载请求信息。
     * @param localEntry 本地插件信息。
     */
    fun checkNetworkUpdate(loadRequest: PluginLoadRequest, localEntry: PluginEntry): PluginLoadResponse {
        return checkPluginUpdate(loadRequest, localEntry)
    }
}
