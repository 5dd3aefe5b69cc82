/*
 * Callback through which a ready Context is handed to the implementer.
 */
package com.huawei.fastapp

import android.content.Context

interface ContextCallback {
    /**
     * 当上下文就绪后回调
     * @param context
     */
    fun onContextReady(context: Context)

}
