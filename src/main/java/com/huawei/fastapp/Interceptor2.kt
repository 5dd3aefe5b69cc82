package com.huawei.fastapp

/**
 * One step of an rpk load: RpkLoadTask runs its interceptors in order, each reads chain.request() and hands the
 * load on with chain.proceed.
 */
interface Interceptor2 {
    fun intercept(chain: Chain)

    interface Chain {
        fun request(): LoadRequest
        fun proceed(request: LoadRequest)
    }
}
