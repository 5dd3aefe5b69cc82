package com.baidu.swan.host.compatibility

import com.baidu.swan.apps.extcore.debug.DebugDataHelper
import com.baidu.swan.apps.prepose.util.SwanAppDebugUtil

/**
 * 与宿主app兼容性相关的能力的单例入口
 */
object SwanHostCompatibility : ISwanHostCompatibility.Delegating(Ioc.impl()) {
    /**
     * Not part of the interface, so a host implementation cannot change this result.
     */
    fun isSwanPreviewAllowed(): Boolean {
        // preview is allowed depending on the PMS host environment setting
        return DebugDataHelper.intToBoolean(SwanAppDebugUtil.getPmsHostEnv())
    }
}
