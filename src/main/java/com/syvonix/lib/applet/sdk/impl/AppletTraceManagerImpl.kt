/*
 * Keeps applet trace log files on local storage and lets callers list them for one applet, delete
 * one or all of them, and report one to the server. Listing and reporting first find the store
 * config whose apiServer matches the argument in the global applet config. Reporting checks the
 * file synchronously. It then works on a background thread: it packs the file into an
 * AES-encrypted zip, uploads the zip through NetDiskManager and deletes the local zip. Last, it
 * sends a signed AppletTraceReportReq that carries the uploaded path. Every outcome reaches the
 * caller through a FinCallback with a numeric error code.
 */
package com.syvonix.lib.applet.sdk.impl

import android.content.Context
import com.syvonix.lib.applet.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.EncryptionMethod
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.AppletConfig.getAppletConfig
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.DeviceInfo
import com.syvonix.lib.applet.modules.common.getDeviceId
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.runOnUiThread
import com.syvonix.lib.applet.modules.ext.toSafeString
import com.syvonix.lib.applet.modules.ext.windowHeight
import com.syvonix.lib.applet.modules.ext.windowWidth
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.netdisk.NetDiskManager
import com.syvonix.lib.applet.netdisk.NetDiskUploadResponse
import com.syvonix.lib.applet.network.api.RequestServices
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletTraceReportReq
import com.syvonix.lib.applet.sdk.api.IAppletTraceManager
import com.syvonix.lib.applet.utils.FileCopier
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File
import java.io.IOException

class AppletTraceManagerImpl : IAppletTraceManager {

    companion object {}

    override fun deleteAllAppletTraceLogFiles(context: Context, callback: FinCallback<Any?>) {
        // Deletion runs off the calling thread, and both success and failure are posted back
        // through context.runOnUiThread.
        runAsync {
            try {
                // The whole trace root directory is handed to FileCopier.deleteFile, so every
                // store's and applet's logs go together, and any exception becomes error code -1.
                FileCopier.deleteFile(StorageUtil.getAppletTraceDirPath(context))
                context.runOnUiThread {
                    callback.onSuccess(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                context.runOnUiThread {
                    callback.onError(-1, "deleteAllAppletTraceLogFiles fail: ${e.message}")
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun deleteAppletTraceLogFile(context: Context, filePath: String): Boolean {
        // Blank paths, missing files and directories give false instead of an exception, so true
        // means File.delete itself succeeded.
        if (filePath.isBlank()) {
            return false
        }
        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            return false
        }

        // Only files inside the trace log directory may be deleted
        val logFilePath = file.canonicalPath
        // canonicalPath resolves ".." segments and symbolic links, so a path such as
        // traceDir/../x.txt resolves outside the directory and fails the prefix check; resolving
        // can throw the declared IOException.
        val logDirPath = File(StorageUtil.getAppletTraceDirPath(context)).canonicalPath
        if (!logFilePath.startsWith(logDirPath)) {
            return false
        }

        try {
            return file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Lists one applet's trace files under the matching store and current user, calling back
     * synchronously on the caller's thread.
     */
    override fun getAppletTraceLogs(
        context: Context,
        apiServer: String,
        appId: String,
        callback: FinCallback<List<String>>
    ) {
        val storeConfig = getAppletConfig()
            ?.finStoreConfigs
            ?.find {
                it.apiServer == apiServer
            }
        if (storeConfig == null) {
            // Error 11002 is also the result when getAppletConfig() returns null, because the
            // safe-call chain then yields no store config.
            callback.onError(11002, context.getLocalResString(R.string.fin_error_user_not_exist))
            return
        }

        val path = StorageUtil.getAppletTracePath(
            context,
            storeConfig.storeName,
            appId,
            getAppletConfig()?.userId,
            false
        )

        val result = ArrayList<String>()
        // listFiles gives null when the path is not a readable directory, which yields an empty
        // list rather than an error; subdirectories are skipped and only absolute paths of plain
        // files are returned.
        val files = File(path).listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isFile) {
                    result.add(file.absolutePath)
                }
            }
        }
        callback.onSuccess(result)
    }

    /**
     * Checks run in order and stop at the first failure: 11002 for an unknown apiServer, -1 for a
     * blank path, -2 for a missing path or one that is not a file, and -3 for a file outside the
     * trace directory.
     */
    @Throws(IOException::class)
    override fun reportAppletTraceLog(
        context: Context,
        apiServer: String,
        appId: String,
        filePath: String,
        callback: FinCallback<Any?>
    ) {
        val storeConfig = getAppletConfig()
            ?.finStoreConfigs
            ?.find {
                it.apiServer == apiServer
            }
        if (storeConfig == null) {
            callback.onError(11002, context.getLocalResString(R.string.fin_error_user_not_exist))
            return
        }

        if (filePath.isBlank()) {
            callback.onError(-1, "Trace log does not exist.")
            return
        }

        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            callback.onError(-2, "Trace log does not exist.")
            return
        }

        // Only files inside the trace log directory may be reported
        val logFilePath = file.canonicalPath
        val logDirPath = File(StorageUtil.getAppletTraceDirPath(context)).canonicalPath
        if (!logFilePath.startsWith(logDirPath)) {
            callback.onError(-3, "Trace log does not exist.")
            return
        }

        runAsync {
            // The zip password is the app id passed through encodeContentBySM, so the archive is
            // keyed per applet.
            val encodeAppId = SdkCoreManagerHolder.getSdkCoreManager().encodeContentBySM(appId)

            val zipFilePath: String
            try {
                // The zip sits beside the log, for example /traces/a.log becomes
                // /traces/a.log.zip.
                zipFilePath = file.absolutePath + ".zip"

                // The log is packed into an AES encrypted zip, protected by the encoded app id
                val zipFile = ZipFile(zipFilePath, encodeAppId.toCharArray())
                val zipParameters = ZipParameters()
                zipParameters.setEncryptFiles(true)
                zipParameters.setEncryptionMethod(EncryptionMethod.AES)
                zipParameters.setCompressionLevel(CompressionLevel.NORMAL)
                zipFile.addFile(file, zipParameters)
            } catch (e: Exception) {
                e.printStackTrace()
                FLog.w("AppletTraceManagerImpl", "Filed to zip file:${e.message}")
                context.runOnUiThread {
                    callback.onError(-4, "Filed to zip file.")
                }
                // A zip failure ends the report with -4, so no upload or report request is made.
                return@runAsync
            }

            // reportTrace runs only after a successful upload, and it receives the server-side
            // path of the uploaded zip as the first request field.
            val reportTrace = { path: String ->
                val configJson = getGSon().toJson(storeConfig)
                val deviceId = getDeviceId(context) ?: "none"
                val userId = getAppletConfig()?.userId.toSafeString().let { userId ->
                    if (userId.isNotEmpty()) {
                        // A non-empty user id is encoded the same way as the app id, and an empty
                        // one is sent unchanged.
                        SdkCoreManagerHolder.getSdkCoreManager().encodeContentBySM(userId)
                    } else userId
                }
                val deviceName = DeviceInfo(context).getDeviceName()
                val windowSize = "${context.windowWidth()}x${context.windowHeight()}"
                val req = AppletTraceReportReq(
                    path, appId,
                    deviceName,
                    "2.50.7",
                    "Android",
                    windowSize,
                    deviceId,
                    userId
                )
                req.generateSign(storeConfig.sdkSecret, storeConfig.cryptType)
                val privacyInfoClient = RequestServices.getRequestService()
                privacyInfoClient.reportAppletTrace(configJson, req)
                    .enqueue(object : Callback<ApiResponse<Any>> {
                        // A transport failure with no HTTP response maps to 12000 with the
                        // localized network error message.
                        override fun onFailure(
                            call: Call<ApiResponse<Any>>,
                            throwable: Throwable
                        ) {
                            FLog.d(
                                "RestUtil",
                                "request onFailure:" + throwable.localizedMessage
                            )
                            callback.onError(12000, context.getLocalResString(R.string.fin_applet_network_error))
                        }

                        override fun onResponse(
                            call: Call<ApiResponse<Any>>,
                            response: Response<ApiResponse<Any>>
                        ) {
                            if (response.isSuccessful) {
                                val apiResponse = response.body() as ApiResponse<Any?>
                                // Success depends only on the HTTP status, and null is passed as
                                // the result whatever the body holds.
                                callback.onSuccess(null)
                            } else {
                                FLog.d("RestUtil", "response is not successful:$response")
                                // For non-2xx responses, ApiError supplies both the localized code
                                // and message handed to the callback.
                                val apiError = ApiError.convert(response)
                                val errorMsg = apiError.errorMsg.let {
                                    if (it.isBlank()) apiError.bodyError else it
                                }
                                val throwable = Throwable(errorMsg)
                                callback.onError(
                                    apiError.getErrorLocalCode(context),
                                    apiError.getErrorMsg(context)
                                )
                            }
                        }
                    })
            }

            // Both upload outcomes delete the temporary zip first, and a failed deletion is only
            // printed, so it never changes the result reported.
            NetDiskManager.getInstance()
                .uploadFile(
                    context, storeConfig, File(
                        zipFilePath
                    ),
                    object : FinSimpleCallback<NetDiskUploadResponse>() {
                        override fun onError(code: Int, error: String?) {
                            try {
                                FileCopier.deleteFile(zipFilePath)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Upload errors pass through with NetDiskManager's own code and
                            // message.
                            callback.onError(code, error)
                        }

                        override fun onSuccess(response: NetDiskUploadResponse) {
                            try {
                                FileCopier.deleteFile(zipFilePath)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            reportTrace(response.path)
                        }
                    }
                )
        }
    }

}
