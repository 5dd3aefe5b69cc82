/*
 * Routes the applet's storage event names to a StorageModuleHandler, which is built on first use.
 * apis lists fourteen names: seven Sync ones, handled by the two-argument invoke, which returns
 * the handler's string, and seven asynchronous ones, passed with their callback to the
 * three-argument invoke. An event sent to the wrong form gets null from the first and no callback
 * from the second.
 */
package com.syvonix.lib.applet.api.storage

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

/**
 * The applet's storage APIs: the Sync forms answer at once (the page's invokeSync), the others through the
 * callback; [StorageModuleHandler] keeps the data of this applet and user.
 */
internal class StorageModule(host: Host) : SyncApi(host.activity) {

    /**
     * Lazy, so the handler is made only when a storage event arrives; it receives this module as
     * well as the host.
     */
    private val handler by lazy { StorageModuleHandler(host, this) }

    override fun apis(): Array<String> {
        return arrayOf(
            "setStorage", "setStorageSync", "getStorage", "getStorageSync", "removeStorage", "removeStorageSync",
            "clearStorage", "clearStorageSync", "getStorageInfo", "getStorageInfoSync", "batchSetStorage",
            "batchSetStorageSync", "batchGetStorage", "batchGetStorageSync"
        )
    }

    override fun invoke(event: String, param: JSONObject): String? {
        // Returns null for any name without the Sync suffix, including the asynchronous names this
        // module lists.
        return when (event) {
            "setStorageSync" -> handler.setStorageSync(event, param)
            "getStorageSync" -> handler.getStorageSync(event, param)
            "removeStorageSync" -> handler.removeStorageSync(event, param)
            "clearStorageSync" -> handler.clearStorageSync(event)
            "getStorageInfoSync" -> handler.getStorageInfoSync(event)
            "batchSetStorageSync" -> handler.batchSetStorageSync(event, param)
            "batchGetStorageSync" -> handler.batchGetStorageSync(event, param)
            else -> null
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Names other than the seven asynchronous ones fall through without a callback;
        // removeStorage, clearStorage and getStorageInfo are not given the event name.
        when (event) {
            "setStorage" -> handler.setStorage(event, param, callback)
            "getStorage" -> handler.getStorage(event, param, callback)
            "removeStorage" -> handler.removeStorage(param, callback)
            "clearStorage" -> handler.clearStorage(callback)
            "getStorageInfo" -> handler.getStorageInfo(callback)
            "batchSetStorage" -> handler.batchSetStorage(event, param, callback)
            "batchGetStorage" -> handler.batchGetStorage(event, param, callback)
        }
    }
}
