package com.huawei.fastapp

import android.net.Uri
import android.text.TextUtils
import com.huawei.fastapp.distribute.tasks.processor.RequestChain
import com.huawei.fastapp.utils.FastLogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import okhttp3.Request
import okhttp3.Response

class DownloadInterceptor2 : Interceptor3 {
    /**
     * Shared between parseSubCerts and copyWithProgress: cert records are fed in first, then body
     * chunks, and downloadFromRemote finalizes it with digest(), which also resets it.
     */
    val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
    /**
     * Set by parseSubCerts from the signature bytes in the response head; a subpackage download
     * under certificate checking fails with code 5 while it is still null or empty.
     */
    var expectedDigest: String? = null
    /**
     * Set only when the request went through downloadFromIPD; reported together with
     * connectionReused to onIpv6Request.
     */
    var ipDirect = false
    var connectionReused = false

    /**
     * Records the download start, then takes the remote path only for http or https URLs; every
     * other URL, including null, goes to downloadFromFile.
     */
    override fun intercept(chain: Interceptor3.Chain): DownloadResponse {
        val rpkRequest: RequestChain = chain.request()
        com.huawei.fastapp.DistributeProfileRecord.instance.onDownloadStart(rpkRequest)
        val result: DownloadResponse = if (isHttpUrl(rpkRequest.getUrl())) {
            downloadFromRemote(chain, rpkRequest)
        } else {
            downloadFromFile(rpkRequest)
        }
        return result
    }

    /**
     * Returns code 1 for a missing or unsuccessful response, 7 when the declared or written size
     * passes getSizeLimit, 5 on a subpackage digest failure, 2 when writing throws, or else the
     * parsed result with its temp file and code 0. Every failure branch closes the response before
     * returning.
     */
    fun downloadFromRemote(chain: Interceptor3.Chain,
                           rpkRequest: RequestChain): DownloadResponse {
        var response: Response? = null
        response = if (chain.request().isIpDirect()) {
            ipDirect = true
            downloadFromIPD(chain.request())
        } else {
            downloadFromOkhttp(chain.request())
        }
        // End-of-download profiling runs before validity is checked, so it is recorded for failed
        // responses too.
        com.huawei.fastapp.DistributeProfileRecord.instance.onDownloadEnd(rpkRequest)
        com.huawei.fastapp.DistributeProfileRecord.instance
                .onIpv6Request(rpkRequest, connectionReused, ipDirect)
        if (response == null || !isResponseValid(response)) {
            response?.close()
            return createResult(rpkRequest.getPackageName(), rpkRequest.getSubpackageName(), 1)
        }
        val rpkSizeLimit = getSizeLimit(rpkRequest)
        // OkHttp reports an unknown length as -1, so such a body passes here and only the later
        // check on written bytes enforces the limit. For example, a declared 120 MiB body against
        // the 104,857,600-byte limit returns 7 without reading.
        if (response.body!!.contentLength() > rpkSizeLimit) {
            FastLogUtils.eF(TAG,
                    "the connect content length is larger than the limited size:" + response.body!!.contentLength())
            response.close()
            return createResult(rpkRequest.getPackageName(), rpkRequest.getSubpackageName(), 7)
        }
        try {
            com.huawei.fastapp.DistributeProfileRecord.instance.onWriteFileStart(rpkRequest)
            val httpInput: InputStream = response.body?.byteStream()!!
            // Consumes the head of the same body stream: for a subpackage the certificate block,
            // for a normal package one byte that comes back in PreRead so the copy can write it
            // first.
            val parsedResult: DownloadResponse = parseRemoteResponse(rpkRequest, response)
            if (parsedResult.getResultCode() != 0) {
                // 解析结果失败
                httpInput.close()
                response.close()
                return parsedResult
            }
            // Only subpackages feed body bytes into the digest during the copy.
            val isNew = parsedResult.getRpkType() === RpkType.RPK_NEW_SUB
            val tempFile = RpkFileUtils.createDownloadFile(chain.request().getContext().getFilesDir().getCanonicalPath())
            val contentLength = response.body!!.contentLength()
            val preRead = parsedResult.getPreRead()
            val buf = preRead?.buffer
            try {
                val length: Long = tempFile.copyWithProgress(contentLength,
                        httpInput, buf, isNew) { progress: Int, currentBytes: Long, contentLen: Long ->
                    reportProgress(
                            rpkRequest, progress, currentBytes,
                            contentLen)
                }
                // The integrity check applies only to subpackages with certificate checking;
                // normal packages skip it.
                if (isNew && rpkRequest.isCertificateCheck()) {
                    // 请求子包下载必须包含签名摘要
                    if (expectedDigest.isNullOrEmpty()) {
                        UnzipUtils.deleteRecursively(tempFile)
                        httpInput.close()
                        response.close()
                        // 文件完整性异常
                        return createResult(rpkRequest.getPackageName(), rpkRequest.getSubpackageName(), 5)
                    }
                    // The hash covers the two cert length and name records from parseSubCerts
                    // followed by every copied body chunk, and is compared as a string with the
                    // signature bytes encoded the same way.
                    val actualDigest = HexEncoder.toHex(digest.digest())
                    if (expectedDigest != actualDigest) {
                        FastLogUtils.eF(TAG, "certificate digest check failed.")
                        UnzipUtils.deleteRecursively(tempFile)
                        httpInput.close()
                        response.close()
                        // 文件完整性异常
                        return createResult(rpkRequest.getPackageName(), rpkRequest.getSubpackageName(), 5)
                    }
                }
                // Second size check, on bytes actually written including any pre-read byte; it
                // catches bodies whose declared length was unknown.
                if (length <= rpkSizeLimit) {
                    FastLogUtils.iF(TAG, "downloadFromRemote")
                    parsedResult.setFile(tempFile)
                    val preRead1 = parsedResult.getPreRead()
                    // Drops the response reference held by PreRead, since the response is closed
                    // just below.
                    preRead1?.setResponse(null)
                    parsedResult.setResultCode(0)
                } else {
                    UnzipUtils.deleteRecursively(tempFile)
                    httpInput.close()
                    response.close()
                    return createResult(rpkRequest.getPackageName(), rpkRequest.getSubpackageName(), 7)
                }
                httpInput.close()
                response.close()
                com.huawei.fastapp.DistributeProfileRecord.instance.onWriteFileEnd(rpkRequest)
                return parsedResult
            } catch (e: Exception) {
                FastLogUtils.eF(TAG, "download write file failed for exception " + e.message)
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                com.huawei.fastapp.MaintainDataReporter.getInstance().reportCustomEvent(
                        rpkRequest.getContext(), "writeFileException", sw.toString())
                UnzipUtils.deleteRecursively(tempFile)
                response.close()
                return createResult(rpkRequest.getPackageName(), rpkRequest.getSubpackageName(), 2)
            }
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "download write file failed for exception " + e.message)
            val sw = StringWriter()
            e.printStackTrace(PrintWriter(sw))
            com.huawei.fastapp.MaintainDataReporter.getInstance().reportCustomEvent(
                    rpkRequest.getContext(), "writeFileException", sw.toString())
            response.close()
            return createResult(rpkRequest.getPackageName(), rpkRequest.getSubpackageName(), 2)
        }
    }

    /**
     * Valid only with a body and a 2xx status, as Response.isSuccessful checks.
     */
    fun isResponseValid(response: Response?): Boolean {
        if (response == null) {
            return false
        }
        if (response.body == null) {
            return false
        }
        if (!response.isSuccessful) {
            return false
        }
        return true
    }

    @Throws(IOException::class)
    fun parseRemoteResponse(rpkRequest: RequestChain, response: Response): DownloadResponse {
        val httpInput: InputStream = response.body?.byteStream()!!
        if (rpkRequest.getSubpackageName() != null) {
            var subCerts = emptyList<Pair<Int, String?>>()
            if (rpkRequest.isCertificateCheck()) {
                subCerts = parseSubCerts(httpInput, rpkRequest)
                if (subCerts.isEmpty() || subCerts.size != 2) {
                    val errRpk = DownloadResponse()
                    errRpk.setResultCode(9)
                    errRpk.setPackageName(rpkRequest.getPackageName())
                    return errRpk
                }
            }
            val rpk = DownloadResponse()
            rpk.setRpkType(RpkType.RPK_NEW_SUB)
            rpk.setSubCerts(subCerts)
            rpk.setPackageName(rpkRequest.getPackageName())
            rpk.setSubpackageName(rpkRequest.getSubpackageName())
            return rpk
        }
        // For normal packages, one byte is read to inspect it. If every bit of 0xBE is set in it,
        // the result is code 13 with no PreRead; otherwise the byte travels in PreRead with type
        // RPK_NORMAL. On an empty stream len is -1 and the buffer stays zero.
        val buf = ByteArray(1)
        val len = httpInput.read(buf, 0, 1)
        val preRead = DownloadResponse.PreRead()
        preRead.setResponse(response)
        preRead.setReadLength(len)
        preRead.setBuffer(buf)
        if (buf[0].toInt() and 0xBE == 0xBE) {
            return createResult(rpkRequest.getPackageName(), null, 13)
        }
        return createResult(rpkRequest.getPackageName(), null, 0).apply {
            setPreRead(preRead)
            setRpkType(RpkType.RPK_NORMAL)
        }
    }

    fun downloadFromFile(rpkRequest: RequestChain): DownloadResponse {
        val filePath: String = stripFilePrefix(rpkRequest.getUrl()!!)
        val rpkFile = File(filePath)
        var rpkType: RpkType = RpkType.RPK_TYPE_UNKNOWN
        val inputFile = FileInputStream(rpkFile)
        val buf = ByteArray(1)
        val len = inputFile.read(buf, 0, 1)
        inputFile.close()
        if (len > 0) {
            rpkType = RpkType.RPK_NORMAL
        }
        val result: DownloadResponse = createResult(null, null, 0)
        result.setFile(rpkFile)
        result.setLocal(true)
        result.setRpkType(rpkType)
        return result
    }

    // parse sub package certs
    @Throws(IOException::class)
    fun parseSubCerts(httpInput: InputStream,
                      rpkRequest: RequestChain): List<Pair<Int, String?>> {
        // Expected layout: one marker byte containing all bits of 0xBB, then a 4-byte big-endian
        // signature length no larger than getSizeLimit, then the signature. Two records follow,
        // each a 4-byte length (0 to 1024) and a UTF-8 name. Any short read, bad length or
        // exception gives an empty list.
        val buf = ByteArray(1024)
        if (httpInput.read(buf, 0, 1) != 1 || buf[0].toInt() and 0xBB != 0xBB) {
            return emptyList()
        }
        return try {
            // 签名
            var count = readFully(buf, 4, httpInput)
            if (count != 4) {
                return emptyList()
            }
            count = readInt(buf)
            if (count < 0 || count > getSizeLimit(rpkRequest)) {
                return emptyList()
            }
            val encrypedsig = ByteArray(count)
            if (readFully(encrypedsig, count, httpInput) != count) {
                return emptyList()
            }
            // Stored before the cert records are read, so it stays set even if a later record
            // fails.
            expectedDigest = HexEncoder.toHex(encrypedsig)
            val subCerts = mutableListOf<Pair<Int, String?>>()
            var certCount = 0
            while (certCount < 2) {
                count = readFully(buf, 4, httpInput)
                if (count != 4) {
                    return emptyList()
                }
                // The length prefix is hashed as well as the name, so both are bound to the
                // signature.
                digest.update(buf, 0, 4)
                count = readInt(buf)
                // Record length is capped by the 1024-byte buffer it is read into.
                if (count < 0 || count > buf.size) {
                    return emptyList()
                }
                if (readFully(buf, count, httpInput) != count) {
                    return emptyList()
                }
                digest.update(buf, 0, count)
                val certname = decodeUtf8(buf, count)
                // Each pair holds the name's byte length and its decoded text.
                subCerts.add(Pair(count, certname))
                certCount++
            }
            if (subCerts.size != 2) {
                return emptyList()
            }
            subCerts
        } catch (e: Exception) {
            MaintainDataReporter.getInstance()
                    .reportCustomEvent(rpkRequest.getContext(), "getSubCert exception", e.toString())
            emptyList()
        }
    }

    fun stripFilePrefix(rpkUrl: String): String {
        return if (TextUtils.isEmpty(rpkUrl) || !rpkUrl.startsWith("file://")) {
            ""
        } else Regex("file://").replaceFirst(rpkUrl, "")
    }

    /**
     * Decodes the first length bytes of value as UTF-8.
     */
    fun decodeUtf8(value: ByteArray, length: Int): String? {
        var newString: String?
        try {
            val charset = Charset.forName("utf-8")
            newString = String(value, 0, length, charset)
        } catch (e: UnsupportedEncodingException) {
            newString = null
        }
        return newString
    }

    /**
     * Loops until length bytes are in buffer or the stream ends, so a result below length means
     * end of stream rather than a short read.
     */
    @Throws(IOException::class)
    fun readFully(buffer: ByteArray, length: Int, input: InputStream): Int {
        var total = 0
        while (total < length) {
            val read = input.read(buffer, total, length - total)
            if (read < 0) {
                break
            }
            total += read
        }
        return total
    }

    fun reportProgress(rpkRequest: RequestChain, progress: Int, progressSize: Long,
                       allSize: Long) {
        // Progress is forwarded to ProgressNotifier only when the request asks for it.
        if (rpkRequest.isReportProgress()) {
            com.huawei.fastapp.ProgressNotifier.getInstance().notifyProgress(rpkRequest.getPackageName(),
                    rpkRequest.getSubpackageName(), progress, progressSize, allSize)
        }
    }

    /**
     * Writes buf first, then the stream in 8192-byte chunks, and returns the total bytes written.
     * It hashes only the streamed chunks, and only when calculateDigest is set. Progress is
     * reported per chunk only when totalBytes is positive; for example, 5,000,000 of 20,000,000
     * bytes gives 25. The whole buf is written whatever length the pre-read filled.
     */
    @Throws(IOException::class)
    fun File.copyWithProgress(totalBytes: Long,
                              inputStream: InputStream,
                              buf: ByteArray?,
                              calculateDigest: Boolean,
                              onProgressUpdate: (Int, Long, Long) -> Unit): Long {
        return FileOutputStream(this).use { outputStream ->
            var totalBytesRead: Long = 0

            // 先写入 buf 中的数据
            if (buf != null && buf.isNotEmpty()) {
                outputStream.write(buf)
                totalBytesRead = buf.size.toLong()
            }

            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (inputStream.read(buffer).also { bytesRead = it } >= 0) {
                outputStream.write(buffer, 0, bytesRead)

                if (calculateDigest) {
                    digest.update(buffer, 0, bytesRead)
                }

                totalBytesRead += bytesRead.toLong()
                if (totalBytes > 0) {
                    val progress = (totalBytesRead * 100 / totalBytes).toInt()
                    onProgressUpdate(progress, totalBytesRead, totalBytes)
                }
            }
            totalBytesRead
        }
    }

    /**
     * 下载rpk包
     */
    fun downloadFromIPD(rpkRequest: RequestChain): Response? {
        // Fetches through the client OkHttpClientHolder keeps for the direct host. Any exception
        // is logged and reported, and null is returned for downloadFromRemote to turn into code 1.
        var response: Response? = null
        try {
            val ipv6Host: String = DownloadUtils.getDirectHost()
            val client = OkHttpClientHolder.instance
                    .getClientForHost(ipv6Host)
            response = client
                    .newCall(Request.Builder().url(rpkRequest.getUrl()!!).build())
                    .execute()
        } catch (e: Exception) {
            FastLogUtils.eF(TAG,
                    "ip direct download failed. message:" + e.message)
            MaintainDataReporter.getInstance()
                    .reportCustomEvent(
                            rpkRequest.getContext(), "ipd download exception", e.toString())
        }
        return response
    }

    /**
     * The parsed scheme is compared exactly with the strings https and http.
     */
    fun isHttpUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        return "https" == scheme || "http" == scheme
    }

    /**
     * Uses the shared client. connectionReused takes whatever the listener factory reports for
     * this call and stays unchanged when execute throws, in which case null is returned.
     */
    fun downloadFromOkhttp(rpkRequest: RequestChain): Response? {
        val client = OkHttpClientHolder.instance.getOrCreateClient()
        val request = Request.Builder().url(rpkRequest.getUrl()!!).build()
        var response: Response? = null
        try {
            val call = client.newCall(request)
            response = call.execute()
            connectionReused = Ipv6TrackingEventListenerFactory.getInstance().isIpv6Connection(call)
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "rpk download failed. error message:" + e.message)
            MaintainDataReporter.getInstance().reportCustomEvent(rpkRequest.getContext(), "download exception", e.toString())
        }
        return response
    }

    /**
     * The com.huawei.fastapp.dev app package gets 500 MiB (524,288,000 bytes) and every other app
     * gets 100 MiB (104,857,600 bytes). The same limit also caps the signature length in
     * parseSubCerts.
     */
    fun getSizeLimit(rpkRequest: RequestChain): Int {
        val sizeLimit: Int
        if ("com.huawei.fastapp.dev" == rpkRequest.getAppPackageName()) {
            sizeLimit = 500 * 1024 * 1024
        } else {
            sizeLimit = 100 * 1024 * 1024
        }
        return sizeLimit
    }

    /**
     * Builds a bare response with only the names and result code set; RpkType, file and PreRead
     * are not set here.
     */
    fun createResult(packageName: String?, subpackageName: String?,
                     result: Int = 0): DownloadResponse {
        val response = DownloadResponse()
        response.setPackageName(packageName)
        response.setSubpackageName(subpackageName)
        response.setResultCode(result)
        return response
    }

    /**
     * Big-endian, so bytes 00 00 01 2C give 300. A leading byte of 0x80 or above yields a negative
     * value, which callers reject.
     */
    fun readInt(buf: ByteArray): Int {
        return (buf[0].toInt() and 0xFF shl 24) or
                (buf[1].toInt() and 0xFF shl 16) or
                (buf[2].toInt() and 0xFF shl 8) or
                (buf[3].toInt() and 0xFF shl 0)
    }

    companion object {
        private const val TAG = "DownloadInterceptor"
    }
}
