/*
 * Gets a short link through a Retrofit proxy made on each call from the shared applet-server
 * client, with the host's store config sent as a JSON header. The answer comes back asynchronously
 * on Retrofit's callback and reaches the caller through one of the two lambdas.
 */
package com.syvonix.lib.applet.modules.short_link

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.network.ApiClients
import com.syvonix.lib.applet.rest.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Asks the applet's store, on the applet server ([ApiClients]), for a short link to a long one (an applet's share
 * link): [requestShortLink] answers the short link, or the failure's message.
 */
class ShortLinkManager private constructor() {

    internal interface ShortLinkClient {
        /**
         * The path is relative to ApiClients' base URL, so the request goes to
         * <server>/applet/short/link?url=<long link>, and Retrofit URL-encodes the query value.
         */
        @GET("applet/short/link")
        fun create(@Header("storeConfig") storeConfig: String, @Query("url") url: String): Call<ApiResponse<String>>
    }

    fun requestShortLink(originLink: String, host: Host, onSuccess: (String) -> Unit, onFailure: (String?) -> Unit) {
        // A new service proxy is made on each request, while the Retrofit instance behind it is
        // cached by ApiClients.
        ApiClients.getClient().create(ShortLinkClient::class.java)
            .create(getGSon().toJson(host.finStoreConfig), originLink)
            .enqueue(object : Callback<ApiResponse<String>> {
                // Network errors and unparsable answers end up here, and the throwable's message
                // may be null, which onFailure accepts.
                override fun onFailure(call: Call<ApiResponse<String>>, throwable: Throwable) {
                    FLog.d(TAG, "short link of ${host.appId} failed: ${throwable.message}")
                    onFailure(throwable.message)
                }

                override fun onResponse(call: Call<ApiResponse<String>>, response: Response<ApiResponse<String>>) {
                    val body = response.body()
                    val shortLink = body?.data
                    // A 2xx answer whose body reports ok but carries null or empty data still
                    // counts as a failure, so onSuccess never gets an empty link.
                    if (response.isSuccessful && body != null && body.isOk() && !shortLink.isNullOrEmpty()) {
                        onSuccess(shortLink)
                    } else {
                        // The server's errMsg comes first, and the HTTP reason phrase is used when
                        // there is no parsed body, for example on a non-2xx status.
                        onFailure(body?.errMsg ?: response.message())
                    }
                }
            })
    }

    companion object {
        private const val TAG = "ShortLinkManager"
        /**
         * Made on the first getInstance call, and lazy's default synchronized mode creates it only
         * once even when first calls race.
         */
        private val INSTANCE by lazy { ShortLinkManager() }

        @JvmStatic
        fun getInstance(): ShortLinkManager = INSTANCE
    }
}
