package com.huawei.fastapp

import com.huawei.fastapp.distribute.tasks.processor.RequestChain

/**
 * The chain of a download task's interceptors: proceed runs interceptors[index] with a chain one step further on,
 * so each step gets the response of the steps after it. The last step must not call proceed.
 */
class ChainInterceptorChain(
    private val interceptors: List<Interceptor3>,
    private val index: Int,
    private val request: RequestChain
) : Interceptor3.Chain {
    override fun request(): RequestChain = request

    override fun proceed(request: RequestChain): DownloadResponse {
        return interceptors[index].intercept(ChainInterceptorChain(interceptors, index + 1, request))
    }
}
