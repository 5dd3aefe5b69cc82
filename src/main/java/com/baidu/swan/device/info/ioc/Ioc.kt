package com.baidu.swan.device.info.ioc

/**
 * The device-info implementation that the host registers for this IoC point; the host here registers none, so
 * the interface's Default.
 */
internal object Ioc {
    fun impl(): ISwanDeviceInfo = ISwanDeviceInfo.Default
}
