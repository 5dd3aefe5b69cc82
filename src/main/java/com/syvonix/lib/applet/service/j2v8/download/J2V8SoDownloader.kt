package com.syvonix.lib.applet.service.j2v8.download

import android.content.Context
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.network.ApiClients
import com.syvonix.lib.applet.utils.DeviceInfoUtils
import com.syvonix.lib.applet.utils.StorageUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Fetches the J2V8 engine library (libj2v8.so) for the device's primary ABI from the applet server
 * (ApiClients) into the download folder, then moves it to where StorageUtil looks for it. Runs on
 * the caller's thread; failures throw.
 */
class J2V8SoDownloader(private val context: Context) {

    @Throws(IOException::class)
    fun download() {
        val abi = DeviceInfoUtils.getPrimaryAbi()
        val url = ApiClients.getClient().baseUrl().resolve("runtime/j2v8/$abi/libj2v8.so")
            ?: throw IOException("no J2V8 address for $abi")
        val temp = File(StorageUtil.getJ2v8DownloadDirPath(context), "libj2v8.so.$abi")
        temp.parentFile?.mkdirs()
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) {
                throw IOException("J2V8 download failed: HTTP ${response.code}")
            }
            temp.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        val target = File(StorageUtil.getJ2v8SoPath(context, abi))
        target.parentFile?.mkdirs()
        if (!temp.renameTo(target)) {
            temp.copyTo(target, true)
            temp.delete()
        }
        FLog.d(TAG, "J2V8 for $abi saved to ${target.path}")
    }

    private companion object {
        const val TAG = "J2V8SoDownloader"
    }
}
