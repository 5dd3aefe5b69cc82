/*
 * Builds one OkHttpClient from the shared HttpClientManager client, with timeouts taken from the
 * whitelist download config when available, caches it, and hands it out either unchanged or as a
 * copy that redirects every request to a given host. getOrCreateClient is synchronized, so
 * concurrent first callers still build the client only once. preConnect runs getOrCreateClient and
 * a connection warm-up on ExecutorHolder's executor.
 */
package com.huawei.fastapp

import com.huawei.fastapp.app.utils.WhitelistUtils
import com.huawei.fastapp.utils.FastLogUtils
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkHttpClientHolder {

    private var okHttpClient: OkHttpClient? = null

    @Synchronized
    fun getOrCreateClient(): OkHttpClient {
        okHttpClient?.run {
            return this
        }
        val httpClient = HttpClientManager.getInstance().getClient()
        val whiteListProvider = FastAppWhiteListProvider.getWhiteList()
        // Without a whitelist provider the defaults stand; with one, both values come from
        // parseTimeoutValue, and the builder below replaces any value <= 0 by its default.
        // Example: parsed read 0 and connect 8 give a 10 s read and an 8 s connect timeout.
        var readTimeout = defaultReadTimeout
        var connectTimeout = defaultConnectTimeout
        whiteListProvider?.run {
            val config: Map<String?, String?>? = this.getDownloadConfigMap()
            readTimeout = WhitelistUtils.parseTimeoutValue(config, cdnReadTimeoutKey)
            connectTimeout = WhitelistUtils.parseTimeoutValue(config, cdnConnectTimeoutKey)
        }
        // newBuilder leaves the shared client untouched; this copy gets a 60 s write timeout, its
        // own pool of at most 5 idle connections kept 300 s, and the IPv6 tracking event listener
        // factory.
        val clientBuilder =
                httpClient.newBuilder()
                        .readTimeout(if (readTimeout > 0) readTimeout.toLong() else defaultReadTimeout.toLong(),
                                TimeUnit.SECONDS)
                        .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
                        .connectTimeout(if (connectTimeout > 0) connectTimeout.toLong() else defaultConnectTimeout.toLong(),
                                TimeUnit.SECONDS)
                        .connectionPool(ConnectionPool(maxIdleConnections, keepAliveDuration, TimeUnit.SECONDS))
                        .eventListenerFactory(Ipv6TrackingEventListenerFactory.getInstance())
        // Nothing in this class clears the cache, so the timeout config read here is fixed for the
        // holder's lifetime.
        okHttpClient =  clientBuilder.build()
        return okHttpClient!!
    }


    /**
     * 获取网络请求client,使用host重写
     * @param host 替换请求地址的host
     */
    fun getClientForHost(host: String?): OkHttpClient {
        val okHttpClient = getOrCreateClient()
        // A null or empty host returns the cached client itself; any other host gets a new client
        // per call that shares the cached client's connection pool and dispatcher, with
        // HostRewriteInterceptor appended after its existing application interceptors.
        host?.takeIf(String::isNotEmpty)?.let {
            val hostRewriteInterceptor =  HostRewriteInterceptor(it)
            return okHttpClient.newBuilder().addInterceptor(hostRewriteInterceptor).build()
        }
        return okHttpClient
    }

    /**
     * 在后台提前建立连接
     * @param url 需要预先建立连接的地址
     */
    fun preConnect(url: String) {
        val clientHolder = this
        // Returns at once; on the executor an empty url is skipped and any Exception from
        // getOrCreateClient or httpPreConnect is logged, not rethrown.
        ExecutorHolder.getExecutor().execute {
            preConnectInBackground(url, clientHolder)
        }
    }

    companion object {
        @JvmStatic
        val instance:OkHttpClientHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkHttpClientHolder() }
        const val TAG = "OKHttpClientHolder"
        const val cdnReadTimeoutKey = "cdnReadTimeout"
        const val cdnConnectTimeoutKey = "cdnConnectTimeout"
        const val cdnCallTimeoutKey = "cdnCallTimeout"
        const val infoCallTimeoutKey = "infoCallTimeout"
        const val maxIdleConnections = 5
        const val keepAliveDuration: Long = 300
        const val defaultReadTimeout = 10
        const val defaultConnectTimeout = 5
        const val writeTimeout = 60
        const val http2ConnectionIndexKey = "http2ConnectionIndex"

        /**
         * 在后台提前建立连接
         * @param url 需要预先建立连接的地址
         */
        private fun preConnectInBackground(url: String, clientHolder: OkHttpClientHolder) {
            if (url.isEmpty()) {
                return
            }
            try {
                val client = clientHolder.getOrCreateClient()
                httpPreConnect(client, url, PreConnectCallback())
            } catch (e: Exception) {
                FastLogUtils.eF(TAG, "pre connect exception")
            }
        }
    }

}
