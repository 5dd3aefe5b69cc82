package com.huawei.fastapp

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Outcome of a pre-connection (OkHttpClientHolder.preConnect; PreConnectCallback logs it).
 */
interface PreConnectListener {
    fun onPreConnectFailed(errMsg: String)

    fun onPreConnectSuccess(url: String)
}

/**
 * Opens a connection to the url's host ahead of use: a HEAD request through the client, so that the
 * connection stays in the client's pool for the next call to the same host.
 */
fun httpPreConnect(client: OkHttpClient, url: String, listener: PreConnectListener) {
    val request = try {
        Request.Builder().url(url).head().build()
    } catch (e: IllegalArgumentException) {
        listener.onPreConnectFailed("invalid url")
        return
    }
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            listener.onPreConnectFailed(e.message ?: "io error")
        }

        override fun onResponse(call: Call, response: Response) {
            response.close()
            listener.onPreConnectSuccess(url)
        }
    })
}
