/*
 * Starts BridgeActivity through the uikit Launcher and keeps each caller's callback in a
 * SparseArray under a 16-bit key until BridgeActivity invokes and removes it.
 */
package com.huawei.appgallery.account.base.impl.bridge

import android.content.Context
import android.util.SparseArray
import com.huawei.appgallery.account.base.BaseKitLog
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer

/**
 * 提供BridgeActivity的启动方法
 */
object BridgeActivityLauncher {

    private const val TAG = "BridgeActivityLauncher"

    private val activityCallbackMap: SparseArray<Function2<BridgeActivity, *, Unit>> = SparseArray()

    @Suppress("UNCHECKED_CAST")
    internal fun <T : BridgeActivityProtocol> getActivityCallback(requestCode: Int) =
        activityCallbackMap[requestCode] as? Function2<BridgeActivity, T, Unit>

    internal fun deleteActivityCallback(requestCode: Int) {
        activityCallbackMap.delete(requestCode)
    }

    /**
     * 传递请求参数uri及协议protocol来启动BridgeActivity，BridgeActivity结束时回调callback
     */
    fun <T : BridgeActivityProtocol> startActivity(
        context: Context,
        uri: String,
        protocol: BridgeActivityProtocol,
        callback: BridgeActivityCallback<T>
    ) {
        BaseKitLog.LOG.i(TAG, "startActivity, uri = $uri")
        // Keeps the low 16 bits of the callback's hash, so a hash of 0x12345678 gives key 0x5678;
        // callbacks with equal low bits map to the same key.
        protocol._callbackKey = (callback.hashCode() and 0xFFFF)
        protocol._uri = uri
        // Serialized after key and URI are set; the string travels in the protocol and reaches the
        // processor's constructor.
        protocol._request = protocol.serialize()
        activityCallbackMap.append(protocol._callbackKey, callback)
        Launcher.getLauncher().startActivity(context, Offer(uri, protocol))
    }
}
