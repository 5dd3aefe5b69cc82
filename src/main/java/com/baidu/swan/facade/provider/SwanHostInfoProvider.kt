package com.baidu.swan.facade.provider

import android.os.Bundle
import com.baidu.swan.apps.runtime.Swan
import com.baidu.swan.meta.ioc.SwanMeta

/**
 * Provide information of host app
 */
object SwanHostInfoProvider {

    /**
     * Create SwanHostInfo bundle
     */
    fun createSwanHostInfo() = Bundle().apply {
        // This key must equal SwanHostInfo.KEY_SWAN_SEARCH_HEADER_MSG, which reads this bundle
        // back.
        putString(
            "swan_search_header_msg",
            SwanMeta.getSwanSearchMsg(Swan.get())
        )
    }
}
