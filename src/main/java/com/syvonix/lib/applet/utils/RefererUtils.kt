/*
 * Lets a WebView load images and fonts through its own connections so that they carry a Referer
 * naming the applet's view page. buildRefererResponse decides whether a request qualifies and
 * copies its headers plus the Referer onto a URLConnection. It wraps that connection in a
 * RefererInputStream, which starts connecting on threadPool and serves reads once the stream is
 * open. An empty baseUrl turns off both the view URL and the interception.
 */
package com.syvonix.lib.applet.utils

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.log.FLog
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.Executors

object RefererUtils {

    @JvmStatic
    @Volatile
    var baseUrl: String = ""

    internal val threadPool by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun buildViewUrl(finAppInfo: FinAppInfo): String {
        if (baseUrl.isEmpty()) {
            return ""
        }
        // With baseUrl B, appId "a1" and appType "release" at version "1.2", the result is
        // B/a1/1.2/view.html. Any other appType uses version 0, and a null or empty appId becomes
        // tempAppid.
        val appId = if (finAppInfo.appId.isNullOrEmpty()) "tempAppid" else finAppInfo.appId
        val versionId = when (finAppInfo.appType) {
            "release" -> finAppInfo.appVersion
            else -> "0"
        }
        return "$baseUrl/$appId/$versionId/view.html"
    }

    @JvmStatic
    @Throws(IOException::class)
    fun fetchJavascriptResponse(url: String): WebResourceResponse {
        val uc = URL(url).openConnection()
        // getInputStream connects and blocks on the calling thread, and a failed connection throws
        // IOException to the caller.
        return WebResourceResponse("application/javascript", "UTF-8", uc.getInputStream())
    }

    @JvmStatic
    fun buildRefererResponse(
        finAppInfo: FinAppInfo,
        request: WebResourceRequest?,
        url: String
    ): WebResourceResponse? {
        if (baseUrl.isEmpty()) {
            return null
        }
        try {
            val parseUrl = URL(url)
            val parseHost = parseUrl.host
            // Returning null leaves the request to the WebView's own loader. Hosts containing an
            // underscore are always left to it.
            if (!parseHost.isNullOrEmpty() && parseHost.contains("_")) {
                // 不适使用WebResourceResponse处理网络请求的域名
                return null
            }

            var requestHeaders: MutableMap<String, String>? = null
            var interceptable = false
            val accept = request?.let {
                requestHeaders = it.requestHeaders
                requestHeaders?.get("Accept")
            }
            if (accept != null && (accept.contains("image/") || accept.contains("font/"))) {
                interceptable = true
            }
            if (!interceptable) {
                // The extension test runs on the whole URL, ignoring case. A URL with a query
                // after the extension does not match unless its Accept header names image/ or
                // font/.
                interceptable = listOf(".jpg", ".png", ".jpeg", ".webp", ".gif", ".ttf", ".otf").any() {
                    url.endsWith(it, true)
                }
            }

            if (interceptable) {
                val uc = parseUrl.openConnection()
                val headers = requestHeaders ?: mutableMapOf()
                val viewUrl = buildViewUrl(finAppInfo)
                if (viewUrl.isNotEmpty()) {
                    headers["Referer"] = viewUrl
                }
                headers.forEach {
                    uc.addRequestProperty(it.key, it.value)
                }
                // The MIME type comes from the file name only and may be null when the extension
                // is unknown.
                val mimeType = URLConnection.guessContentTypeFromName(url)
                val inputStream = RefererInputStream(uc, headers)
                val response = WebResourceResponse(mimeType, null, inputStream)
                return addCorsHeaders(response)
            }

        } catch (e: Exception) {
            FLog.e("RefererUtil", "handleWebResourceResponse error! url:$url", e)
        }
        return null
    }

    private fun addCorsHeaders(response: WebResourceResponse): WebResourceResponse {
        val responseHeaders = response.responseHeaders ?: mutableMapOf()
        // Headers already on the response are kept. These two let pages of any origin read the
        // loaded resource.
        responseHeaders["Access-Control-Allow-Origin"] = "*"
        responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
        response.responseHeaders = responseHeaders
        return response
    }

    class RefererInputStream(
        private var connection: URLConnection,
        private val requestHeaders: Map<String, String>?
    ) : InputStream() {

        @Volatile
        private var resolvedStream: InputStream? = null

        @Volatile
        private var connectError: IOException? = null

        init {
            // Connecting starts in the background as soon as the stream is built, storing errors
            // rather than throwing them. The WebView's first read then finds the stream open or
            // waits less.
            threadPool.submit(Runnable {
                resolveStream(false)
            })
        }

        @Throws(IOException::class)
        private fun resolveStream(throwException: Boolean = true): InputStream? {
            if (resolvedStream == null) {
                if (throwException) {
                    connectError?.let { throw it }
                }
                synchronized(this) {
                    if (resolvedStream == null) {
                        try {
                            val responseCode = (connection as? HttpURLConnection)?.responseCode
                            // A 301 or 302 is followed by hand for one hop to its Location, with
                            // the original headers set again on the new connection.
                            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                                val locationUrl = connection.getHeaderField("Location")
                                connection = URL(locationUrl).openConnection()
                                requestHeaders?.forEach {
                                    connection.addRequestProperty(it.key, it.value)
                                }
                            }

                            resolvedStream = connection.inputStream
                        } catch (e: IOException) {
                            connectError = e
                            if (throwException) {
                                throw e
                            }
                        }
                    }
                }
            }
            return resolvedStream
        }

        override fun available(): Int {
            // Each override blocks until the stream is open or the connect error is thrown, then
            // delegates to the opened stream.
            return resolveStream()!!.available()
        }

        override fun close() {
            resolveStream()!!.close()
        }

        override fun mark(readlimit: Int) {
            resolveStream()!!.mark(readlimit)
        }

        override fun markSupported(): Boolean {
            return resolveStream()!!.markSupported()
        }

        override fun read(): Int {
            return resolveStream()!!.read()
        }

        override fun reset() {
            resolveStream()!!.reset()
        }

        override fun skip(n: Long): Long {
            return resolveStream()!!.skip(n)
        }

        override fun read(b: ByteArray?): Int {
            return resolveStream()!!.read(b)
        }

        override fun read(b: ByteArray?, off: Int, len: Int): Int {
            return resolveStream()!!.read(b, off, len)
        }

    }

}
