/*
 * Uploads one local file as a multipart form through a Retrofit proxy made on each call from the
 * shared applet-server client, with the store config serialized to JSON in a header. The caller's
 * FinCallback gets either onSuccess with the answer's data or onError with a net-disk error code.
 * Both of these come asynchronously from Retrofit's callback, except a missing file, which is
 * reported at once, before any request is made.
 */
package com.syvonix.lib.applet.netdisk

import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.network.ApiClients
import com.syvonix.lib.applet.rest.model.ApiResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.io.File

/**
 * Uploads a file (a zipped trace log, a share screenshot) to the net disk of the applet's store, on
 * the applet server ([ApiClients]); the answer's path is what the callers hand on to the server.
 */
class NetDiskManager private constructor() {

    internal interface NetDiskClient {
        @Multipart
        @POST("applet/netdisk/upload")
        fun upload(@Header("storeConfig") storeConfig: String, @Part file: MultipartBody.Part): Call<ApiResponse<NetDiskUploadResponse>>
    }

    fun uploadFile(context: Context, storeConfig: FinStoreConfig, file: File, callback: FinCallback<NetDiskUploadResponse>) {
        // isFile is false both for a missing path and for a directory, so either case stops here
        // with the parameter error code.
        if (!file.isFile) {
            callback.onError(Error.ErrorCodeNetDiskParamErr, "file not found: ${file.name}")
            return
        }
        // The form field is "file" and carries the file's own name; the body is read from disk
        // only when the request is written, and its type is generic binary whatever the file
        // holds.
        val part = MultipartBody.Part.createFormData("file", file.name,
            file.asRequestBody("application/octet-stream".toMediaType()))
        ApiClients.getClient().create(NetDiskClient::class.java)
            .upload(getGSon().toJson(storeConfig), part)
            .enqueue(object : Callback<ApiResponse<NetDiskUploadResponse>> {
                override fun onFailure(call: Call<ApiResponse<NetDiskUploadResponse>>, throwable: Throwable) {
                    FLog.d(TAG, "upload of ${file.name} failed: ${throwable.message}")
                    callback.onError(Error.ErrorCodeNetDiskUploadErr, throwable.message)
                }

                override fun onResponse(call: Call<ApiResponse<NetDiskUploadResponse>>,
                                        response: Response<ApiResponse<NetDiskUploadResponse>>) {
                    val body = response.body()
                    val data = body?.data
                    // Success needs a 2xx status, a parsed body that reports ok, and non-null
                    // data; anything else goes to onError with the upload error code.
                    if (response.isSuccessful && body != null && body.isOk() && data != null) {
                        callback.onSuccess(data)
                    } else {
                        // The server's errMsg comes first, and the HTTP reason phrase is used when
                        // no body could be parsed.
                        callback.onError(Error.ErrorCodeNetDiskUploadErr, body?.errMsg ?: response.message())
                    }
                }
            })
    }

    companion object {
        private const val TAG = "NetDiskManager"
        /**
         * Created once, on the first getInstance call.
         */
        private val INSTANCE by lazy { NetDiskManager() }

        @JvmStatic
        fun getInstance(): NetDiskManager = INSTANCE
    }
}
