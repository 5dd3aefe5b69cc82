/*
 * Declares privacy, subscribe-template and trace endpoints for Retrofit. Every method returns an
 * unexecuted Call wrapping ApiResponse, so the caller chooses execute or enqueue and checks the
 * body's status itself.
 */
package com.syvonix.lib.applet.network.api

import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletTemplateAuthReq
import com.syvonix.lib.applet.rest.model.AppletTemplateListResp
import com.syvonix.lib.applet.rest.model.AppletTraceReportReq
import com.syvonix.lib.applet.rest.model.PrivacyDoc
import com.syvonix.lib.applet.rest.model.PrivacyInfoRest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The applet server's privacy, subscribe-template and trace calls. Each takes the applet's store
 * config as JSON (the store the applet comes from); the paths are this client's own.
 */
interface PrivacyInfoClient {

    @GET("applet/privacy/info")
    fun getPrivacyInfo(@Header("storeConfig") storeConfig: String, @Query("appId") appId: String): Call<ApiResponse<PrivacyInfoRest>>

    /**
     * This call takes the same inputs as getPrivacyInfo but hits a different path and parses into
     * PrivacyDoc.
     */
    @GET("applet/privacy/doc")
    fun requestPrivacy(@Header("storeConfig") storeConfig: String, @Query("appId") appId: String): Call<ApiResponse<PrivacyDoc>>

    /**
     * The answer's data is parsed as a map from String keys to Int values.
     */
    @POST("applet/template/auth")
    fun reportTemplateAuth(@Header("storeConfig") storeConfig: String, @Body req: AppletTemplateAuthReq): Call<ApiResponse<Map<String, Int>>>

    @GET("applet/template/list")
    fun getTemplateList(
        @Header("storeConfig") storeConfig: String,
        @Query("appId") appId: String,
        @Query("userId") encodedUserId: String
    ): Call<ApiResponse<AppletTemplateListResp>>

    /**
     * With Any as the data type, Gson parses whatever JSON comes back into generic maps, lists,
     * numbers or strings.
     */
    @POST("applet/trace")
    fun reportAppletTrace(@Header("storeConfig") storeConfig: String, @Body req: AppletTraceReportReq): Call<ApiResponse<Any>>
}
