/*
 * Validates a downloaded rpk package as one interceptor in a download chain. It rejects an empty
 * or non-downloadable url and otherwise lets the chain download. It then checks that the file
 * exists and, unless running under the apk loader, checks its size and SHA-256. Package metadata
 * is filled in according to the rpk type, and certificates are compared when the request asks for
 * a check. Each early failure returns a fresh response holding only a result code, while a
 * non-zero code from the chain is passed back unchanged.
 */
package com.huawei.fastapp

import com.huawei.fastapp.distribute.tasks.processor.RequestChain
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.QAEnvironment
import java.io.File

internal class DownloadInterceptor : Interceptor3 {
    override fun intercept(chain: Interceptor3.Chain): DownloadResponse {
        val request = chain.request()
        // This check runs before proceed, so a bad url never reaches the rest of the chain.
        if (request.url.isNullOrEmpty() || !DownloadUtils.isDownloadable(request.url)) {
            return errorResponse(3)
        }

        val response = chain.proceed(chain.request())
        if (response.resultCode != 0) {
            return response
        }
        val file = response.file ?: return errorResponse(2)
        if (!file.exists()) {
            FastLogUtils.eF(LOG_TAG, "bridge rpk file not exist.")
            return errorResponse(2)
        }

        if (!QAEnvironment.isApkLoader()) {
            if (!verifySize(file, chain.request().blockSize)) {
                return errorResponse(4)
            }

            if (!verifyHash(file, chain.request().hash)) {
                FastLogUtils.eF(LOG_TAG, "bridge check hash failed.")
                return errorResponse(6)
            }
        }
        return verifyAndBuildResponse(request, response, file, request.isCheck)
    }

    /**
     * A null size matches neither 0 nor -1, and file.length() never equals null, so a null
     * blockSize fails. A 2048 blockSize passes only for a 2048-byte file.
     */
    private fun verifySize(file: File, size: Long?): Boolean {
        // a size of 0 or -1 is not checked
        if (size != 0L && size != -1L && file.length() != size) {
            FastLogUtils.eF(
                LOG_TAG,
                "bridge check rpk size failed. file:${file.length()} size:$size"
            )
            return false
        }
        return true
    }

    private fun verifyHash(file: File, sha256: String): Boolean {
        val fileSha256 = HexCodec.toHexStringWithCase(FileHashUtils.sha256OfFile(file), true)
        // The comparison ignores case, so an upper- or lower-case expected hash matches equally.
        if (fileSha256.equals(sha256, true)) {
            return true
        }
        return false
    }

    private fun errorResponse(errorCode: Int): DownloadResponse {
        val response = DownloadResponse()
        response.resultCode = errorCode
        return response
    }

    private fun verifyAndBuildResponse(
        request: RequestChain,
        response: DownloadResponse,
        file: File,
        isCheck: Boolean
    ): DownloadResponse {
        response.fileSize = file.length()
        val packagePath = file.canonicalPath
        if (response.rpkType == RpkType.RPK_NORMAL) {
            response.packageName = RpkParser.readPackageName(packagePath, request)
            response.versionCode = RpkFiles.readVersionCode(packagePath).toLong()
            response.signature = RpkParser.readSignature(packagePath)
            response.certificateTTL = RpkParser.readCertificateTTL(packagePath)
        }
        // A new sub-package takes its metadata only from exactly two subCerts entries: the
        // second's value becomes the name and the first's becomes the signature. Any other count
        // leaves these fields unset.
        if (response.rpkType == RpkType.RPK_NEW_SUB) {
            val certs = response.subCerts
            if (certs?.isNotEmpty() == true && certs.size == 2) {
                response.packageName = certs[1].second
                response.versionCode = -1
                response.signature = certs[0].second
            }
        }
        if (isCheck) {
            return checkCertificate(request, response)
        }
        return response
    }

    private fun checkCertificate(request: RequestChain, response:
    DownloadResponse): DownloadResponse {
        // A response without a certificate fails with code 5 and is reported before any
        // comparison.
        if (response.certificate.isNullOrEmpty()) {
            FastLogUtils.eF(LOG_TAG, "bridge check certificate failed.")
            MaintainDataReporter.getInstance().reportUpdateError(request.context, request.dbCertificate, 28, "bridge check certificate failed")
            response.resultCode = 5
            return response
        }
        // With no expected certificate, or an exact case-sensitive match, the response passes
        // unchanged.
        if (request.certificate.isNullOrEmpty()) {
            return response
        }
        if (request.certificate.equals(response.certificate, false)) {
            return response
        }

        // With no stored certificate there is nothing to update, so the conflict ends with code 8
        // and status 0.
        if (request.dbCertificate.isNullOrEmpty()) {
            FastLogUtils.iF(
                LOG_TAG, "checkAndBuildCertificate: certificate conflict, db cert not need update")
            response.resultCode = 8
            response.certificateStatus = 0
            return response
        }

        // The three certificates were all checked non-empty above. When an update is needed,
        // status 1 is set and resultCode stays as the chain left it.
        if (CertificateChecker.needsUpdate(request.dbCertificate!!, request.certificate!!,
                response.certificate!!)) {
            FastLogUtils.iF(LOG_TAG, "checkAndBuildCertificate: db cert need update")
            response.certificateStatus = 1
            return response
        }

        FastLogUtils.iF(LOG_TAG,
            "checkAndBuildCertificate: certificate conflict, db cert not need update")
        response.resultCode = 8
        response.certificateStatus = 0
        return response
    }

    companion object {
        private const val LOG_TAG = "RealDownloadTask"
    }
}
