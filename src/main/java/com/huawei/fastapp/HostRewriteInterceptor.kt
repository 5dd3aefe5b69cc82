/*
 * OkHttp interceptor that swaps the host of each request URL for the fixed host, keeps scheme,
 * port, path and query, and continues the chain with the rewritten request.
 */
package com.huawei.fastapp

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HostRewriteInterceptor(val host: String) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var builder = request.url.newBuilder()
        val newHttpUrl = builder.host(host).build()
        return chain.proceed(request.newBuilder().url(newHttpUrl).build())
    }
}
