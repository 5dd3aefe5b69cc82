package com.baidu.swan.device.info.ioc

/**
 * Singleton instance for Swan module to get device information
 */
object SwanDeviceInfo : ISwanDeviceInfo.Delegating(Ioc.impl())
