package com.baidu.swan.host.compatibility

/**
 * The host-compatibility implementation that the host registers for this IoC point; the host here registers
 * none, so the interface's Default.
 */
internal object Ioc {
    fun impl(): ISwanHostCompatibility = ISwanHostCompatibility.Default
}
