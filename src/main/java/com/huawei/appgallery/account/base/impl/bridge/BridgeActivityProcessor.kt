/*
 * Base for processors that BridgeActivity builds reflectively from an activity and request string;
 * a subclass launches its external activity, then handles the result and calls completion.
 */
package com.huawei.appgallery.account.base.impl.bridge

import android.content.Intent

/**
 * 代理请求对应的处理器，被内置在BridgeActivity中
 */
abstract class BridgeActivityProcessor<T : BridgeActivityProtocol>(val proxyActivity: BridgeActivity, requestString: String?) {

    abstract val protocol: T

    companion object {
        const val REQUEST_CODE: Int = 1000
    }

    abstract fun launchExternalActivity()

    abstract fun onExternalActivityResult(requestCode: Int, resultCode: Int, data: Intent?, completion: (T) -> Unit)
}
