/*
 * Declares a host-compatibility check for map support. Default always reports it as available, and
 * the open Delegating class forwards the check to a wrapped instance.
 */
package com.baidu.swan.host.compatibility

/**
 * 与宿主app兼容性相关的能力
 */
interface ISwanHostCompatibility {

    fun isSwanMapAvailable(): Boolean

    /**
     * Default implementation.
     */
    object Default : ISwanHostCompatibility {

        override fun isSwanMapAvailable() = true
    }

    /**
     * Delegating implementation.
     */
    open class Delegating(val delegation: ISwanHostCompatibility) : ISwanHostCompatibility {

        override fun isSwanMapAvailable() = delegation.isSwanMapAvailable()
    }
}
