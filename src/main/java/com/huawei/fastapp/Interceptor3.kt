/*
 * Single-method interceptor that turns a chain's request into a download response, plus a
 * lambda-based factory.
 */
package com.huawei.fastapp

import com.huawei.fastapp.distribute.tasks.processor.RequestChain

fun interface Interceptor3{
    fun intercept(chain:Chain):DownloadResponse

    interface Chain{
        fun request():RequestChain
        fun proceed(request: RequestChain):DownloadResponse
    }

    companion object{
        /**
         * The block runs with the chain as its receiver.
         */
        inline fun create(crossinline block: Chain.()->DownloadResponse):Interceptor3 = Interceptor3 {
            it.block()
        }
    }
}
