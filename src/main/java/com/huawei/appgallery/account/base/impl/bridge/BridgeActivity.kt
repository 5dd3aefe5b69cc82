/*
 * Hosts a processor that launches an external activity and passes the outcome to a callback
 * registered by BridgeActivityLauncher. The incoming protocol's URI picks a processor class from a
 * registry filled by registerProcessor. The processor's own protocol then takes the callback key,
 * URI and request, so finish can hand it to that callback and remove it. onActivityResult forwards
 * to the processor, whose completion call finishes the activity.
 */
package com.huawei.appgallery.account.base.impl.bridge

import android.content.Intent
import android.os.Bundle
import android.view.Window
import com.huawei.appgallery.account.base.BaseKitLog
import com.huawei.appgallery.aguikit.device.CutoutUtils
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils
import com.huawei.appmarket.framework.activity.SecureActivity

class BridgeActivity : SecureActivity<BridgeActivityProtocol>() {

    private var processor: BridgeActivityProcessor<out BridgeActivityProtocol>? = null

    /**
     * 用于外部调用来传递数据
     */
    private var proxyActivityProtocol: BridgeActivityProtocol? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(window)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        CutoutUtils.notchOpen(this)
        super.onCreate(savedInstanceState)
        try {
            // The first declared constructor is called with this activity and the serialized
            // request; an unregistered URI leaves null, whose cast throws and lands in the catch
            // below.
            processor = processorMap[protocol._uri]?.run {
                declaredConstructors?.firstOrNull()?.newInstance(this@BridgeActivity, protocol._request)
            } as BridgeActivityProcessor<out BridgeActivityProtocol>
            proxyActivityProtocol = processor?.protocol
            proxyActivityProtocol?._callbackKey = protocol._callbackKey
            proxyActivityProtocol?._uri = protocol._uri
            proxyActivityProtocol?._request = protocol._request
            processor?.launchExternalActivity()
        } catch (e: Exception) {
            BaseKitLog.LOG.e(TAG, "launchExternalActivity failed, uri = ${proxyActivityProtocol?._uri}, e = $e")
            // With no processor protocol, finish has nothing to report, so the callback is removed
            // without being invoked.
            if (proxyActivityProtocol == null) {
                protocol?._callbackKey?.let { BridgeActivityLauncher.deleteActivityCallback(it) }
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        processor?.onExternalActivityResult(requestCode, resultCode, data) {
            finish()
        }
    }

    override fun finish() {
        proxyActivityProtocol?.run {
            BridgeActivityLauncher.getActivityCallback<BridgeActivityProtocol>(_callbackKey)?.invoke(this@BridgeActivity, this)
            BridgeActivityLauncher.deleteActivityCallback(_callbackKey)
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        processor = null
        // Removes the callback if the activity is destroyed before finish has reported it;
        // deleting an absent key does nothing.
        proxyActivityProtocol?._callbackKey?.let {
            BridgeActivityLauncher.deleteActivityCallback(it)
        }
    }

    companion object {

        private const val TAG = "BridgeActivity"

        private val processorMap: MutableMap<String, Class<*>> = mutableMapOf()

        /**
         * 设置URI及其对应的请求处理器
         */
        fun registerProcessor(uri: String, processor: Class<*>) {
            processorMap[uri] = processor
        }
    }
}
