/*
 * Declares the gray-version batch calls and hands out Retrofit proxies of them built on
 * ApiClients' main client. Both providers build the same interface on the same client, so the
 * plain and encrypted answers differ only in which method the caller invokes.
 */
package com.syvonix.lib.applet.network.api

import com.syvonix.lib.applet.network.ApiClients
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.GrayAppletVersionBatchReq
import com.syvonix.lib.applet.rest.model.GrayAppletVersionBatchResp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The store's applet calls (plain and with an encrypted answer), on ApiClients' server. */
interface AppletStoreApi {

    @POST("applet/gray/version/batch")
    fun fetchGrayVersionBatch(
        @Header("storeConfig") storeConfig: String,
        @Header("deviceId") deviceId: String,
        @Body req: GrayAppletVersionBatchReq
    ): Call<ApiResponse<GrayAppletVersionBatchResp>>

    /**
     * The request is the same as the plain call, but the answer's data arrives wrapped in
     * EncryptInfo rather than as the plain response type.
     */
    @POST("applet/gray/version/batch/enc")
    fun fetchGrayVersionBatchEnc(
        @Header("storeConfig") storeConfig: String,
        @Header("deviceId") deviceId: String,
        @Body req: GrayAppletVersionBatchReq
    ): Call<ApiResponse<EncryptInfo<GrayAppletVersionBatchResp>>>
}

object AppletApiProvider {

    /**
     * Each call makes a new proxy, while the Retrofit instance underneath is cached.
     */
    fun getApi(): AppletStoreApi = ApiClients.getClient().create(AppletStoreApi::class.java)

    /** The same calls for stores whose answers are encrypted (FinStoreConfig.encryptServerData). */
    fun getEncryptApi(): AppletStoreApi = ApiClients.getClient().create(AppletStoreApi::class.java)
}
