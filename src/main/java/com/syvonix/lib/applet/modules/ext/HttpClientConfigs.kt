package com.syvonix.lib.applet.modules.ext

import com.syvonix.lib.applet.modules.log.FLog
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

/** The settings the SDK's HTTP clients and store requests share. */
object HttpClientConfigs {

    private const val TAG = "HttpClientConfigs"

    /**
     * The SDK's default client settings. The callers set their own timeouts; nothing else is
     * configured, so the builder keeps OkHttp's defaults.
     */
    @JvmStatic
    fun applyDefaultConfig(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder

    /** The same default settings, under the name the file downloader calls. */
    @JvmStatic
    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder = applyDefaultConfig(builder)

    /** The same default settings, under the name the media player calls. */
    @JvmStatic
    fun applyCommonConfig(builder: OkHttpClient.Builder): OkHttpClient.Builder = applyDefaultConfig(builder)

    /** The same debug logging, under the name the media player calls. */
    @JvmStatic
    fun createNormalClientBuilder(builder: OkHttpClient.Builder, isDebugMode: Boolean): OkHttpClient.Builder =
        applyDebugConfig(builder, isDebugMode)

    /** In debug mode every request is logged with its status and time taken. */
    @JvmStatic
    fun applyDebugConfig(builder: OkHttpClient.Builder, isDebugMode: Boolean): OkHttpClient.Builder {
        if (isDebugMode) {
            builder.addInterceptor(LogInterceptor)
        }
        return builder
    }

    /** Tells the store which SDK key signs the request, and its fingerprint and crypt type. */
    @JvmStatic
    fun applySdkInfo(
        builder: Request.Builder,
        sdkKey: String,
        fingerprint: String,
        cryptType: String
    ): Request.Builder = builder
        .header("sdkKey", sdkKey)
        .header("fingerprint", fingerprint)
        .header("cryptType", cryptType)

    private object LogInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val start = System.nanoTime()
            FLog.d(TAG, "--> ${request.method} ${request.url}")
            val response = chain.proceed(request)
            val tookMs = (System.nanoTime() - start) / 1_000_000
            FLog.d(TAG, "<-- ${response.code} ${request.url} (${tookMs}ms)")
            return response
        }
    }
}
