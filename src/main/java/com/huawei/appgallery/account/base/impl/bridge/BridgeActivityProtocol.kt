/*
 * Request parameters for BridgeActivity; subclasses override serialize and deserialize to carry
 * data as a string, which is null by default, alongside the launcher-set key and URI.
 */
package com.huawei.appgallery.account.base.impl.bridge

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol

/**
 * 请求的参数内容，由BridgeActivityLauncher来传递到BridgeActivity（作为序列化的request传递）
 */
open class BridgeActivityProtocol : Protocol {

    open fun serialize(): String? {
        return null
    }

    open fun deserialize(request: String?) {

    }

    /**
     * request对应的回调函数key
     */
    internal var _callbackKey: Int = 0

    /**
     * 用来指定BridgeProcessor
     */
    internal var _uri: String? = null

    /**
     * 用来从外部读写数据来传递
     */
    internal var _request: String? = null
}
