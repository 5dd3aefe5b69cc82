package com.syvonix.lib.applet.core.framework

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.store.StoreManager
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Fetches a store's applet framework ahead of the first applet (FinAppClient's preload): asks the
 * store for its current framework info, then downloads that version. Blocks the calling (worker)
 * thread until both steps are done.
 */
class ApiChecker(private val application: Application, private val finAppConfig: FinAppConfig) {

    /** The path of the downloaded framework; throws when the store is unknown or a step fails. */
    fun getFramework(finStoreConfig: FinStoreConfig): String {
        val store = StoreManager(application, finAppConfig).findStoreByApiServer(finStoreConfig.apiServer)
            ?: throw IllegalStateException("no store for ${finStoreConfig.apiServer}")
        val storeId = finStoreConfig.storeName
        val info = await<FrameworkInfo> { store.fetchFrameworkInfo(application, storeId, "", it) }
        return await { store.downloadFramework(application, storeId, info, info.version, it) }
    }

    private fun <T> await(call: (FinCallback<T>) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        var error: String? = null
        call(object : FinCallback<T> {
            override fun onSuccess(r: T) {
                result = r
                latch.countDown()
            }

            override fun onError(code: Int, e: String?) {
                error = "$code: $e"
                latch.countDown()
            }

            override fun onProgress(status: Int, info: String?) {}
        })
        if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) throw IllegalStateException("framework request timed out")
        error?.let { throw IllegalStateException(it) }
        return result ?: throw IllegalStateException("framework request returned nothing")
    }

    private companion object {
        const val TIMEOUT_SECONDS = 120L
    }
}
