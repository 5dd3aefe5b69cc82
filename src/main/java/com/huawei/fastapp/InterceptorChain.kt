package com.huawei.fastapp

/**
 * 拦截器链。
 *
 * @param <T> 请求对象。
 * @param <R> 响应对象。
 * @property interceptors List<Interceptor4<T, R>> 拦截器。
 * @property index Int 拦截点。
 * @property request T 请求。
 * @constructor 构造函数。
 */
class InterceptorChain<T, R>(
    @JvmField val interceptors: List<Interceptor4<T, R>>,
    @JvmField val index: Int,
    @JvmField val request: T
) : Interceptor4.Chain<T, R> {

    /**
     * 执行拦截器。
     *
     * @param request T 请求
     * @return R 响应结果。
     */
    override fun proceed(request: T): R {
        // Each proceed hands a chain one index further to the current interceptor. The last
        // interceptor must not call proceed, or the list lookup at index size throws
        // IndexOutOfBoundsException.
        val next = copyWith(index + 1, request)
        val interceptor = interceptors[index]
        return interceptor.intercept(next)
    }

    /**
     * 复制拦截链条件。
     *
     * @param index Int 拦截索引。
     * @param request T 请求内容。
     * @return InterceptorChain<T, R> 拦截链条。
     */
    fun copyWith(index: Int = this.index, request: T = this.request): InterceptorChain<T, R> {
        // A chain is never modified; a new index or request yields a new chain sharing the same
        // interceptor list.
        return InterceptorChain(interceptors, index, request)
    }

    /**
     * 获取请求对象。
     */
    override fun request(): T {
        return request
    }
}
