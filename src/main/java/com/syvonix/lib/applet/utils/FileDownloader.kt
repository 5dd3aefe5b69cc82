/*
 * Downloads a URL with a blocking OkHttp call and saves the body as fileName inside filePath,
 * returning the written File or null. The client is built lazily with 100-second connect, read and
 * write timeouts and then passed through HttpClientConfigs.configure, so every download on one
 * instance shares it. download checks its arguments, rejects any status other than 200, creates
 * the folder if it is absent, copies the body in 4096-byte blocks and closes both streams in
 * finally.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.modules.ext.HttpClientConfigs
import com.syvonix.lib.applet.modules.log.FLog
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class FileDownloader {

    /**
     * Evaluated on the first download call, because client delegates to this lazy; later calls
     * reuse the same client.
     */
    private val clientLazy = lazy {
        val builder = OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)

        HttpClientConfigs.configure(builder)
                .build()

    }
    private val client by clientLazy

    /**
     * Blocks the calling thread. A blank url, filePath or fileName, a non-200 status or an
     * IOException during the copy all give null; an IOException thrown by execute() itself is not
     * caught here and reaches the caller.
     */
    fun download(url: String?, filePath: String?, fileName: String?): File? {
        if (url.isNullOrBlank()) {
            FLog.d(TAG, "Url is $url")
            return null
        }
        if (filePath.isNullOrBlank()) {
            FLog.d(TAG, "File path is $filePath")
            return null
        }
        if (fileName.isNullOrBlank()) {
            FLog.d(TAG, "File name is $fileName")
            return null
        }

        val request = Request.Builder()
                .url(url)
                .build()

        val response = client.newCall(request).execute()
        // Only exactly 200 passes, so a 204 or 206 also returns null after the response is closed.
        if (response.code != 200) {
            FLog.d(TAG, "statusCode : ${response.code}")
            FLog.d(TAG, response.message)
            response.close()
            return null
        }
        var outputFile: File? = null
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            val localFolder = File(filePath)
            if (!localFolder.exists()) {
                try {
                    localFolder.mkdirs()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A missing body throws NullPointerException, which the IOException handler does not
            // catch, so it leaves download after finally closes whatever was opened.
            val responseBody = response.body ?: throw NullPointerException()
            inputStream = responseBody.byteStream()
            outputFile = File(filePath, fileName)
            fos = FileOutputStream(outputFile)

            // Each pass writes only the count read, so a last read of 1000 bytes writes 1000
            // bytes, not 4096; read returning -1 ends the copy.
            val buff = ByteArray(4096)
            var number: Int
            while (true) {
                number = inputStream.read(buff)
                if (number < 0)
                    break
                fos.write(buff, 0, number)
            }
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            // Returning null on a failed copy does not remove the partial file already created at
            // filePath/fileName.
            outputFile = null
        } finally {
            IoUtils.closeQuietly(inputStream, fos)
        }

        // A non-200 status has already returned before the copy, so its body is never written to
        // filePath/fileName.
        val statusCode = response.code
        FLog.d(TAG, "statusCode : $statusCode")
        if (statusCode == 200) {
            if (outputFile == null) {
                FLog.d(TAG, "File is null")
                return null
            }
            return outputFile
        } else {
            val string: String? = response.message
            FLog.d(TAG, string ?: "")
            return null
        }
    }

    companion object DownloaderCompanion {
        private const val TAG = "FileDownloader"
    }

}
