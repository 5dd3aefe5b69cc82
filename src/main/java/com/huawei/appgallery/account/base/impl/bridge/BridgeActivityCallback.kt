package com.huawei.appgallery.account.base.impl.bridge

/**
 * BridgeActivityCallback对象由BridgeActivityLauncher保存
 */
typealias BridgeActivityCallback<T> = (BridgeActivity, T) -> Unit
