/*
 * Provides one shared manager that loads plugins either synchronously with execute() or
 * asynchronously with enqueue(), but only after initialize() has stored the adapter and set up
 * plugin paths. Both routes go through sendRequest, which resolves a lock file for the plugin name
 * and version. It calls the load helper only when that lock reports unlocked. A missing path, a
 * missing lock or a held lock each become a response with code 4. Asynchronous results reach the
 * request's callback from a background thread.
 */
package com.huawei.pluginmanager.api

import com.huawei.fastapp.LockFile
import com.huawei.fastapp.PluginAdapter
import com.huawei.fastapp.PluginEntry
import com.huawei.fastapp.PluginLoadHelper
import com.huawei.fastapp.PluginPathUtils
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.pluginmanager.constant.PluginErrorCode
import com.huawei.pluginmanager.database.PluginRecordStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PluginManager {

    private lateinit var mAdapter: PluginAdapter
    /**
     * One worker thread, so queued loads run one at a time in the order they were submitted.
     */
    private var executors: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        // SYNCHRONIZED lazy creation builds the instance only once, even when several threads call
        // getInstance() first at the same time.
        private val single by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PluginManager()
        }

        @JvmStatic
        fun getInstance() = single
    }

    private fun buildResponse(code: Int): PluginLoadResponse {
        val errResponse = PluginLoadResponse()
        errResponse.code = code
        return errResponse
    }

    private fun sendRequest(request: PluginLoadRequest): PluginLoadResponse {
        val lockFilePath = PluginPathUtils.instance.lockFilePath(request.name, request.version) ?: run {
            return buildResponse(4)
        }
        val lockFile = LockFile.factory.create(lockFilePath)
        if(lockFile != null) {
            // use closes the lock file after the block, whether loadPlugin returns or throws.
            return lockFile.use {
                if (lockFile.isUnlocked()) {
                    PluginLoadHelper().loadPlugin(request)
                } else {
                    FastLogUtils.eF("Plugin-Helper", "lockFile exist, lockFilePath:" + lockFilePath)
                    buildResponse(4)
                }
            }
        } else {
            return buildResponse(4)
        }
    }

    fun adapter(): PluginAdapter {
        return mAdapter
    }

    fun enqueue(workRequest: PluginLoadRequest) {
        // Rejects calls made before initialize(), while the lateinit adapter is still unset.
        if (!this::mAdapter.isInitialized) {
            throw IllegalArgumentException("Plugin manager not initialized.")
        }
        FastLogUtils.iF("Plugin-Helper", "receive plugin load async request:$workRequest")

        executors.execute {
            val res = sendRequest(workRequest)
            // Callbacks run on the worker thread, not the caller's thread. If the callback is
            // null, the result is only logged.
            if (res.code == 0) {
                FastLogUtils.iF("Plugin-Helper", "load plugin success. path:${res.path} version:${res.version}")
                workRequest.eventCallback?.onFetchSuccess(res)
            } else {
                FastLogUtils.iF("Plugin-Helper", "load plugin failed. code:${res.code} desc:${PluginErrorCode.mapInfoOfCode(res.code)}")
                workRequest.eventCallback?.onFetchFailed(res)
            }
        }
    }

    // 同步加载插件
    fun execute(workRequest: PluginLoadRequest): PluginLoadResponse {
        if (!this::mAdapter.isInitialized) {
            throw IllegalArgumentException("Plugin manager not initialized.")
        }
        FastLogUtils.iF("Plugin-Helper", "receive plugin load request:$workRequest")
        return sendRequest(workRequest)
    }

    @JvmOverloads
    fun getInstallPluginInfo(pluginName: String, version: Int = -1): PluginEntry? {
        // A version of -1, the default, selects the latest recorded entry rather than one specific
        // version.
        if (version == -1) {
            return PluginRecordStore.findLatest(pluginName)
        } else {
            return PluginRecordStore.findByVersion(pluginName, version)
        }
    }

    fun initialize(adapter: PluginAdapter) {
        this.mAdapter = adapter
        PluginPathUtils.instance.setup(adapter.appContext)
    }

}
